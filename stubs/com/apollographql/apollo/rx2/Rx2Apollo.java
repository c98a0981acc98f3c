// Stand-in for Rx2Apollo of apollo-rx2-support 2.5.14, which the registries here do not serve.
package com.apollographql.apollo.rx2;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

public final class Rx2Apollo {
  private Rx2Apollo() {
  }

  /**
   * Runs a query or mutation call on each subscription: emits its response, then completes; a
   * failed call ends the stream with its ApolloException. Disposing cancels the call.
   */
  public static <T> Observable<Response<T>> from(final ApolloCall<T> call) {
    // Unlike Apollo's Rx2Apollo, which rejects a null call in from(), this stub fails only at
    // subscription.
    return Observable.create(new ObservableOnSubscribe<Response<T>>() {
      @Override
      public void subscribe(final ObservableEmitter<Response<T>> emitter) {
        final ApolloCall<T> clone = call.clone();
        emitter.setDisposable(Disposables.fromAction(new Action() {
          @Override
          public void run() {
            clone.cancel();
          }
        }));
        clone.enqueue(new ApolloCall.Callback<T>() {
          @Override
          public void onResponse(Response<T> response) {
            if (!emitter.isDisposed()) {
              emitter.onNext(response);
            }
          }

          @Override
          public void onFailure(ApolloException e) {
            if (!emitter.isDisposed()) {
              emitter.onError(e);
            }
          }

          @Override
          public void onStatusEvent(ApolloCall.StatusEvent event) {
            if (event == ApolloCall.StatusEvent.COMPLETED && !emitter.isDisposed()) {
              emitter.onComplete();
            }
          }
        });
      }
    });
  }
}
