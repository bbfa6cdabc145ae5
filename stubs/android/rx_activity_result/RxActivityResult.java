/*
 * Stand-in for the rx_activity_result library: a small working replacement. on(activity or
 * fragment).startIntent(intent) gives an Observable that, once subscribed, adds a headless
 * fragment to the host activity's support FragmentManager, starts the intent for a result from
 * it and emits that result once (then completes and removes the fragment). The host must be a
 * FragmentActivity that passes onActivityResult on to super. No manifest entry is needed, and
 * register() has nothing to set up.
 */
package rx_activity_result;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import rx.Observable;
import rx.Subscriber;

public final class RxActivityResult {

    public static void register(Application application) {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(fragment.getActivity().getSupportFragmentManager());
    }

    public static final class Builder<T> {
        private final FragmentManager fragmentManager;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(new Observable.OnSubscribe<Result<T>>() {
                @Override
                public void call(Subscriber<? super Result<T>> subscriber) {
                    ResultFragment fragment = new ResultFragment();
                    fragment.subscriber = subscriber;
                    fragmentManager.beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
                    fragment.startActivityForResult(intent, 1);
                }
            });
        }
    }

    public static class ResultFragment extends Fragment {
        Subscriber subscriber;

        @Override
        @SuppressWarnings("unchecked")
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onNext(new Result<>(resultCode, data));
                subscriber.onCompleted();
            }
            subscriber = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
