package prilatia.net.optixapp.products

import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.products.model.Contract
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.products.model.ProductSale

/** Product collections, purchases and the member's sales. REST replies arrive on the main thread. */
class ProductsRepository(private val app: PrilatiaApplication) {

    /**
     * Getters, so gson and the venue id are read on each request, never cached.
     */
    private val gson get() = PrilatiaApplication.appComponent(app).gson
    /**
     * The venue id travels with every request below.
     */
    private val venueId get() = PrilatiaApplication.appComponent(app).venueRepository.getVenueId()

    // GET products/collections/:id/ {venue_id} → response {"sections":[{"name":String,"products":[ProductItem]}]}
    fun getCollectionSections(collectionId: String): Flowable<List<Pair<String, List<ProductItem>>>> =
        APIRx.get(app, "products/collections/$collectionId/", mapOf("venue_id" to venueId))
            .map { body ->
                val sections = body.getJSONObject("response").getJSONArray("sections")
                (0 until sections.length()).map { i ->
                    val section = sections.getJSONObject(i)
                    // Section order follows the reply; an empty "sections" array gives an empty
                    // list.
                    Pair<String, List<ProductItem>>(section.getString("name"), gson.fromJson(
                        section.getJSONArray("products").toString(), object : TypeToken<List<ProductItem>>() {}.type))
                }
            }.toFlowable()

    // GET products/contracts/ {venue_id} → response [Contract] (the member's own account, then one per team of the member)
    fun getContracts(): Flowable<List<Contract>> =
        APIRx.get(app, "products/contracts/", mapOf("venue_id" to venueId))
            .map<List<Contract>> {
                // The TypeToken carries List<Contract> to Gson, so each element is built as a
                // Contract.
                gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<Contract>>() {}.type)
            }.toFlowable()

    // POST products/purchase/ {product_id, quantity, notes, account_id, venue_id} → response {ProductSale} (the sale made)
    fun buyProduct(productId: String, quantity: Int, notes: String, accountId: String): Flowable<ProductSale> =
        APIRx.post(app, "products/purchase/", mapOf("product_id" to productId, "quantity" to quantity,
            "notes" to notes, "account_id" to accountId, "venue_id" to venueId))
            .map { gson.fromJson(it.getJSONObject("response").toString(), ProductSale::class.java) }
            .toFlowable()

    // GET products/sales/ {venue_id} → response [ProductSale] (the signed-in member's purchases)
    fun getSales(): Flowable<List<ProductSale>> =
        APIRx.get(app, "products/sales/", mapOf("venue_id" to venueId))
            .map<List<ProductSale>> {
                // A non-array "response" throws JSONException, which fails the Flowable.
                gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<ProductSale>>() {}.type)
            }.toFlowable()
}
