/*
 * Converts homepage query items into card UI models, producing one card per item in input order.
 */
package prilatia.net.optixapp.homepage.data.sections

import prilatia.net.optixapp.HomeScreenQuery
import prilatia.net.optixapp.homepage.ui.adapters.articles.HomepageCardArticleItemUIModel
import prilatia.net.optixapp.homepage.ui.adapters.articles.HomepageCardProductsCollectionItemUIModel

/**
 * The item's URL doubles as the card id, and a null title becomes an empty string.
 */
fun List<HomeScreenQuery.Item1>.toArticlesList(): List<HomepageCardArticleItemUIModel> = map {
    HomepageCardArticleItemUIModel(
        id = it.url(),
        title = it.title() ?: "",
        subtitle = it.description(),
        imageUrl = it.image(),
        linkTarget = it.link_target()
    )
}

/**
 * A null product collection gives an empty id and title and a null subtitle and image, and every
 * card links to the same fixed target.
 */
fun List<HomeScreenQuery.Item5>.toProductsCollectionsList(): List<HomepageCardProductsCollectionItemUIModel> =
    map {
        HomepageCardProductsCollectionItemUIModel(
            id = it.product_collection()?.product_collection_id() ?: "",
            title = it.product_collection()?.name() ?: "",
            subtitle = it.product_collection()?.description(),
            imageUrl = it.product_collection()?.image()?.url(),
            linkTarget = "products/collection"
        )
    }
