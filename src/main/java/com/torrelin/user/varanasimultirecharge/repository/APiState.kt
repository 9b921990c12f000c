/*
 * Loading, Error with a message, or Success with data: the states each request passes through.
 */
package com.torrelin.user.varanasimultirecharge.repository

sealed class APiState<out T> {
    object Loading : APiState<Nothing>()
    class Error(val message: String) : APiState<Nothing>()
    class Success<out T>(val data: T) : APiState<T>()
}
