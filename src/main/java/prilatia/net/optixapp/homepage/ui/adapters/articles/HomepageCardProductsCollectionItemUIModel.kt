package prilatia.net.optixapp.homepage.ui.adapters.articles

/** A products collection card of the home screen; id is the collection id. */
data class HomepageCardProductsCollectionItemUIModel(
    val id: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val linkTarget: String
)
