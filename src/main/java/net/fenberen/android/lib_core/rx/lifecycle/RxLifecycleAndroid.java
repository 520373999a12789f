/*
 * Builds RxLifecycle transformers that end a stream when the presenter reaches the event paired
 * with the event current at bind time. bindPresenter passes the presenter's event Observable and
 * the PRESENTER_LIFECYCLE mapping to RxLifecycle.bind. That method reads the latest event, looks
 * up its pair, and stops the bound stream when that pair is emitted.
 */
package net.fenberen.android.lib_core.rx.lifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RxLifecycleAndroid {

    /**
     * Pairs the latest event with the event that ends a binding. The three creation-stage events
     * and STOP end at DESTROY, START ends at STOP, and RESUME ends at PAUSE. For example, binding
     * right after RESUME stops the stream at the next PAUSE.
     */
    private static final Function<PresenterEvent, PresenterEvent> PRESENTER_LIFECYCLE =
            new Function<PresenterEvent, PresenterEvent>() {
                @Override
                public PresenterEvent apply(PresenterEvent lastEvent) throws Exception {
                    switch (lastEvent) {
                        case CREATE:
                            return PresenterEvent.DESTROY;
                        case VIEW_CREATED:
                            return PresenterEvent.DESTROY;
                        case ENTER_ANIMATION_END:
                            return PresenterEvent.DESTROY;
                        case START:
                            return PresenterEvent.STOP;
                        case RESUME:
                            return PresenterEvent.PAUSE;
                        // A binding made after PAUSE ends at STOP, which always follows PAUSE
                        // whether or not SAVE_INSTANCE_STATE comes first.
                        case PAUSE:
                            return PresenterEvent.STOP;
                        case SAVE_INSTANCE_STATE:
                            return PresenterEvent.STOP;
                        case STOP:
                            return PresenterEvent.DESTROY;
                        // After DESTROY no later event can end a binding, so binding fails with
                        // OutsideLifecycleException.
                        case DESTROY:
                            throw new OutsideLifecycleException("Cannot bind to presenter lifecycle when outside of it.");
                        default:
                            // Reached only if a constant added to PresenterEvent has no case in
                            // this switch.
                            throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
                    }
                }
            };

    /**
     * The class holds only static members, and the constructor throws so that even a reflective
     * instantiation fails.
     */
    private RxLifecycleAndroid() {
        throw new AssertionError("No instances");
    }

    /**
     * RxLifecycle takes the first event the lifecycle emits on subscription as its starting point.
     * The Observable must therefore supply the current event at once, for example through a
     * BehaviorSubject.
     */
    public static <T> LifecycleTransformer<T> bindPresenter(Observable<PresenterEvent> lifecycle) {
        return RxLifecycle.bind(lifecycle, PRESENTER_LIFECYCLE);
    }
}
