package prilatia.net.optixapp.homepage.ui.adapters.articles

/** An article card of the home screen; match_event_cases is the link target the card opens. */
data class HomepageCardArticleItemUIModel(
    val id: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val match_event_cases: String?
)
