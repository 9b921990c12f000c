/*
 * Stand-in for com.smarteist:autoimageslider, which no repository here serves: only the members the app calls.
 * The slide change animation; SliderView shows the next slide without a transition whatever is chosen.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
