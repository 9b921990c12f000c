/*
 * One banner slide: the image URL that SliderAdapter gives to Glide.
 */
package com.torrelin.user.varanasimultirecharge.MODELS

data class SliderModel(var img: String)
