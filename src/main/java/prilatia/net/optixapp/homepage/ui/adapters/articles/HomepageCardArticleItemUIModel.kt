package prilatia.net.optixapp.homepage.ui.adapters.articles

/** An article card of the home screen; linkTarget is what the card opens. */
data class HomepageCardArticleItemUIModel(
    val id: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val linkTarget: String?
)
