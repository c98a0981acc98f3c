package prilatia.net.optixapp.homepage.data

import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import prilatia.net.optixapp.HomeScreenQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.homepage.data.sections.toArticlesList
import prilatia.net.optixapp.homepage.data.sections.toAvailabilityList
import prilatia.net.optixapp.homepage.data.sections.toProductsCollectionsList

/** Runs HomeScreenQuery and maps its sections into the home tab's rows. */
class HomeRepository(private val app: PrilatiaApplication) {

    /** The article titles, then the spaces free now with their availability, then the product collections. */
    fun getSectionTitles(): Flowable<List<String>> =
        Rx2Apollo.from(PrilatiaApplication.appComponent(app).apolloClient.query(HomeScreenQuery.builder().build()))
            .map { response ->
                val data = response.data()
                data?.articles()?.items().orEmpty().toArticlesList().map { it.title } +
                    data?.availability()?.items().orEmpty().toAvailabilityList(app).map {
                        (it.workspace.title ?: "") + " - " + (it.workspace._times?.getAvailableString(app) ?: "")
                    } +
                    data?.product_collections()?.items().orEmpty().toProductsCollectionsList().map { it.title }
            }
            .toFlowable(BackpressureStrategy.LATEST)
}
