package com.torrelin.user.varanasimultirecharge.MODELS

data class NewsResponse(val server: List<LoginData>) {

    data class LoginData(val RESPONSESTATUS: String?, val data: List<NewsItem>?)

    data class NewsItem(val news_text: String?)
}
