/*
 * Builds RxJava Single transformers for threading and for unwrapping a ServiceResult into its data
 * or an error. apply() moves subscription work to the io scheduler and delivery to the Android
 * main thread. singleMainResult composes apply() and then singleResult, so the unwrapping code and
 * the RxBus "hide" event run on the main thread. Loading state is signalled with RxBus string
 * events: "show" when a loading transformer is built, and "hide" once a result or error arrives.
 * handleBeanData unwraps without any scheduling or bus events, so it is meant to be paired with
 * handleSchedulers.
 */
package com.pelridor.xchat_core.utils.net;

import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * Upstream subscription runs on the io scheduler, and downstream callbacks run on the main
     * thread.
     */
    public static <T> SingleTransformer<T, T> apply() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    /**
     * Behaves like singleMainResult(false): no "show" event is posted, but an error still posts
     * "hide" through the doOnError handler in singleResult.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult() {
        return new SingleTransformer<ServiceResult<T>, T>() {
            @Override
            public SingleSource<T> apply(Single<ServiceResult<T>> upstream) {
                return upstream.compose(RxHelper.<ServiceResult<T>>apply()).compose(RxHelper.<T>singleResult(false));
            }
        };
    }

    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult(final boolean showLoading) {
        // "show" is posted at the moment this method is called to build the transformer, not when
        // the Single is subscribed.
        if (showLoading) {
            RxBus.getInstance().post("show");
        }
        return new SingleTransformer<ServiceResult<T>, T>() {
            @Override
            public SingleSource<T> apply(Single<ServiceResult<T>> upstream) {
                return upstream.compose(RxHelper.<ServiceResult<T>>apply()).compose(RxHelper.<T>singleResult(showLoading));
            }
        };
    }

    /**
     * Maps result codes to errors: a success emits the data, 1500 gives AlreadyOpenExeption, 2103
     * gives BalanceNotEnoughExeption, and any other failure gives ServerException with
     * getErrorMessage(). Because this transformer is composed after apply, it runs on the main
     * thread.
     */
    private static <T> SingleTransformer<ServiceResult<T>, T> singleResult(final boolean showLoading) {
        return new SingleTransformer<ServiceResult<T>, T>() {
            @Override
            public SingleSource<T> apply(Single<ServiceResult<T>> upstream) {
                return upstream.flatMap(new Function<ServiceResult<T>, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(final ServiceResult<T> tServiceResult) throws Exception {
                        return Single.create(new SingleOnSubscribe<T>() {
                            @Override
                            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                                if (showLoading) {
                                    RxBus.getInstance().post("hide");
                                }
                                if (tServiceResult.isSuccess()) {
                                    if (tServiceResult.getData() == null) {
                                        //noinspection unchecked
                                        emitter.onSuccess((T) "");
                                    } else {
                                        emitter.onSuccess(tServiceResult.getData());
                                    }
                                } else if (tServiceResult.getCode() == 1500) {
                                    emitter.onError(new AlreadyOpenExeption(tServiceResult.getErrorMessage()));
                                } else if (tServiceResult.getCode() == 2103) {
                                    emitter.onError(new BalanceNotEnoughExeption());
                                } else {
                                    emitter.onError(new ServerException(tServiceResult.getErrorMessage()));
                                }
                            }
                        });
                    }
                }).doOnError(new ErrorConsumer() {
                    // doOnError only observes the error, which still reaches the subscriber. The
                    // no-arg ErrorConsumer never toasts. For example, code 2103 makes accept post
                    // "noBanlance", and this override then posts "hide" whatever the value of
                    // showLoading.
                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        RxBus.getInstance().post("hide");
                    }
                });
            }
        };
    }


    /**
     * Same as handleBeanData(false), so a successful result with null data fails.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> handleBeanData() {
        return handleBeanData(false);
    }

    public static <T> SingleTransformer<ServiceResult<T>, T> handleBeanData(boolean canNull) {
        return new SingleTransformer<ServiceResult<T>, T>() {
            @Override
            public SingleSource<T> apply(Single<ServiceResult<T>> upstream) {
                return upstream.flatMap(new Function<ServiceResult<T>, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(final ServiceResult<T> result) throws Exception {
                        return Single.create(
                                new SingleOnSubscribe<T>() {
                                    @Override
                                    public void subscribe(SingleEmitter<T> emitter) throws Exception {

                                        // Fails with a plain Throwable when the result is null, is
                                        // not a success, or has null data while canNull is false.
                                        // The message comes from getMessage(), not
                                        // getErrorMessage(), and is "" when that message or the
                                        // result itself is null.
                                        if (result == null || !result.isSuccess() || (!canNull && result.getData() == null)) {

                                            String message = result != null ? result.getMessage() : "";
                                            message = message != null ? message : "";
                                            emitter.onError(new Throwable(message));

                                        } else {
                                            // With canNull true and no data, the result's message
                                            // is emitted in place of the data.
                                            if (canNull && result.getData() == null) {
                                                //noinspection unchecked,ConstantConditions
                                                emitter.onSuccess((T) result.getMessage());
                                            } else {
                                                emitter.onSuccess(result.getData());
                                            }

                                        }
                                    }
                                }
                        );
                    }
                });
            }
        };
    }


    /**
     * Gives the same threading as apply(), for use after handleBeanData, which does no scheduling
     * of its own.
     */
    public static <T> SingleTransformer<T, T> handleSchedulers() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            }
        };
    }
}
