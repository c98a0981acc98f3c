package prilatia.net.optixapp.utilities.rx

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import prilatia.net.optixapp.utilities.Optional
import timber.log.Timber

/** Work on the io scheduler, results on the main thread. */
fun <T> Flowable<T>.withDefaultThreading(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * subscribeOn picks where the upstream work runs and observeOn picks where results land. Operators
 * added after this call run on the main thread.
 */
fun <T> Single<T>.withDefaultThreading(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.withDefaultThreading(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * This only moves delivery to the main thread. Where the work runs is left to the source.
 */
fun <T> Flowable<T>.observeOnMain(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())

/** Logs an error on its way to the subscriber. */
fun <T> Flowable<T>.logErrors(): Flowable<T> = doOnError { Timber.e(it) }

/** The present values; absent ones are dropped. */
fun <T : Any> Flowable<Optional<T>>.getOrEmpty(): Flowable<T> =
    flatMap { optional -> optional.get()?.let { Flowable.just(it) } ?: Flowable.empty() }

/**
 * newThread starts a fresh thread for each subscription, unlike the pooled io scheduler.
 */
fun <T> Single<T>.onNewThread(): Single<T> = subscribeOn(Schedulers.newThread())

/** The whole REST reply, i.e. the envelope {"status":{"code","message"},"response":…}. */
fun Single<ResponseBody>.convertToJson(): Single<JSONObject> = map { JSONObject(it.string()) }

/** True when the envelope's status code is 2xx. */
fun Single<ResponseBody>.convertToBoolean(): Single<Boolean> =
    convertToJson().map { it.getJSONObject("status").getInt("code") in 200..299 }

/** The "data" object of a GraphQL reply. */
fun Single<ResponseBody>.convertGraphqlToJson(): Single<JSONObject> = convertToJson().map { it.getJSONObject("data") }
