/*
 * Inflates the layout named by getLayoutId, binds ButterKnife views to it, and unbinds them when
 * the view is destroyed. The hosting activity is kept from attach to detach, but only when it is a
 * BaseActivity. onEnterAnimationEnd is raised when an entering custom animation finishes, or right
 * after initViews if the activity already reports ready, so subclasses can start work once the
 * screen has settled.
 */
package app.ui.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrelin.videodownloaderforfb.base.BaseActivity;

public abstract class BaseFragment extends Fragment {

    private BaseActivity activity;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity null, and onViewCreated and onCreateAnimation both
        // dereference it, so hosts must be BaseActivity instances.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A nextAnim of 0 means no animation resource was given, so the default applies and this
        // path never raises onEnterAnimationEnd.
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        Animation anim = AnimationUtils.loadAnimation(getBaseActivity(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the view is already gone when the animation ends, nothing runs. Otherwise the
                // layer type is reset to none, and only entering animations notify the subclass.
                if (getView() != null) {
                    getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    if (enter) {
                        onEnterAnimationEnd();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding here makes annotated fields usable in initViews, which onViewCreated calls next.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        activity = null;
    }

    public void onEnterAnimationEnd() {
        // Called when the enter animation ends, or after view creation once the activity is ready.
    }

    public void onDataReady() {
        // Hook for subclasses; does nothing by default.
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        // If the activity is not ready yet, only the end of an enter animation will trigger
        // onEnterAnimationEnd.
        if (getBaseActivity().isReady()) {
            onEnterAnimationEnd();
        }
    }

    public abstract void initViews(View view, Bundle savedInstanceState);
}
