package prilatia.net.optixapp.homepage.data

import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import prilatia.net.optixapp.HomeScreenQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.homepage.data.sections.toArticlesList
import prilatia.net.optixapp.homepage.data.sections.toAvailabilityList
import prilatia.net.optixapp.homepage.data.sections.toProductsCollectionsList
import prilatia.net.optixapp.homepage.model.WorkspaceItem
import prilatia.net.optixapp.homepage.ui.adapters.articles.HomepageCardArticleItemUIModel
import prilatia.net.optixapp.homepage.ui.adapters.articles.HomepageCardProductsCollectionItemUIModel

/** Runs HomeScreenQuery and maps its sections into the home tab's rows. */
class HomeRepository(private val app: PrilatiaApplication) {

    /** The articles, then the spaces free now, then the product collections, as the section mappers give them. */
    fun getItems(): Flowable<List<Any>> =
        Rx2Apollo.from(PrilatiaApplication.appComponent(app).apolloClient.query(HomeScreenQuery.builder().build()))
            .map { response ->
                val data = APIRx.graphqlData(response)
                // A null section adds no rows instead of failing the list. The rows stay in this
                // order: articles, then availability, then collections.
                data.articles()?.items().orEmpty().toArticlesList() +
                    data.availability()?.items().orEmpty().toAvailabilityList(app) +
                    data.product_collections()?.items().orEmpty().toProductsCollectionsList()
            }
            .toFlowable(BackpressureStrategy.LATEST)

    /** Each item's row text: a title, or for a free space its title and availability. */
    fun rowText(item: Any): String = when (item) {
        is HomepageCardArticleItemUIModel -> item.title
        is WorkspaceItem -> (item.workspace.title ?: "") + " - " + (item.workspace._times?.getAvailableString(app) ?: "")
        is HomepageCardProductsCollectionItemUIModel -> item.title
        else -> ""
    }
}
