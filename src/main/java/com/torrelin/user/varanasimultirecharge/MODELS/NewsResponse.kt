/*
 * Gson shape shared by the news and app notification replies; each item is one news_text.
 */
package com.torrelin.user.varanasimultirecharge.MODELS

data class NewsResponse(val server: List<NewsData>) {

    data class NewsData(val RESPONSESTATUS: String?, val data: List<NewsItem>?)

    data class NewsItem(val news_text: String?)
}
