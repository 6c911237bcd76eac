/*
 * Builds and starts Glide image loads through a chained helper. with() picks a cached request
 * manager for the context, the setters fill the model and one shared RequestOptions, and
 * intoTarget() builds the request and hands it to a ProxyTarget wrapping the real target. Pausing
 * is tracked per request manager in static weak maps. While paused, builds become cache-only and
 * each target is recorded with its builder, so resume() can re-issue it with source fetching
 * allowed. ProxyTarget replaces recycled bitmaps with null, posts GIF results to the view, and
 * reloads with the placeholder model after a failed GIF delivery.
 */
package com.ralrazo.utils.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.utils.image.palette.GlidePalette;
import com.ralrazo.utils.image.palette.PaletteCacheCallBack;
import com.jalveDex.CUIProxy;
import com.jalveDex.commonDialog.R;
import com.nd.calendar.common.UrlCoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fluent helper around Glide. Set the model and options with the chained setters, then call into2,
 * intoTarget or intoBackground to build and start the load. The static maps are shared by
 * every instance.
 */
@SuppressWarnings("unused")
public class ImageUtil {
    /**
     * Weak keys let a context be collected, and the WeakReference values keep the cache from
     * holding managers alive. A cleared reference makes getRequestManager ask Glide again.
     */
    public static WeakHashMap<Context, WeakReference<RequestManager>> managerCache = new WeakHashMap<>();
    /**
     * Keys are the ProxyTarget instances recorded by intoTarget while paused; values are the
     * builders that resume() re-issues. The map is static, so resume() on any paused helper
     * replays every recorded request, whatever manager built it.
     */
    public static WeakHashMap<Target, RequestBuilder> pausedRequests = new WeakHashMap<>();
    /**
     * Read by intoTarget to drop an earlier paused record for the same view, and emptied by
     * clearAllTargets.
     */
    public static WeakHashMap<View, Target> viewTargets = new WeakHashMap<>();
    /**
     * Holds each request manager that pause() was called on until resume() removes it; with()
     * reads it so new helpers start paused.
     */
    private static final WeakHashMap<RequestManager, Boolean> pausedManagers = new WeakHashMap<>();

    /**
     * Applies to one build only: buildRequest resets it to false after building a bitmap request.
     */
    public boolean asBitmap = false;
    /**
     * Replaced by every buildRequest call; the retry in retryOnFailure reuses whichever builder
     * was built last.
     */
    public RequestBuilder requestBuilder;
    /**
     * Only one listener is kept: retryOnFailure, logListener, palette and setListener each
     * overwrite it, so the last call wins.
     */
    @Nullable
    public RequestListener listener;
    /**
     * Set together with placeholderRes by thumbnail(); a non-empty value takes precedence over the
     * transformed-placeholder thumbnail in buildRequest.
     */
    public String thumbnailUrl = null;
    public int placeholderRes = 0;


    /**
     * Set by setUrl or setModel; intoTarget may replace it with the model already stored in the
     * view's tag.
     */
    public Object model;
    /**
     * While true, buildRequest makes requests cache-only and intoTarget records them for resume().
     * Helpers from with() start with the pause state of their request manager.
     */
    public boolean paused = false;
    /**
     * Chosen once in with(); it is also the key for the pause state in pausedManagers.
     */
    public RequestManager requestManager;
    /**
     * Created lazily by getRequestOptions and mutated in place by every option setter, so each
     * setter affects all later builds on this helper.
     */
    public RequestOptions requestOptions;




    /**
     * Each call returns a new helper, so no configuration other than the pause state carries over between calls. If
     * Glide.with rejects the context, the application context is used instead, and that manager is
     * not tied to any activity lifecycle.
     */
    public static ImageUtil with(@NonNull Context context) {
        ImageUtil imageLoadHelper = new ImageUtil();
        try{
            imageLoadHelper.requestManager = getRequestManager(context);
        }catch (Exception e){
            imageLoadHelper.requestManager = getRequestManager(safeAppContext(context));
        }
        // Inherit the pause state, so a helper created during a pause also builds cache-only
        // requests and records them.
        imageLoadHelper.paused = pausedManagers.containsKey(imageLoadHelper.requestManager);
        return imageLoadHelper;
    }

    public static ImageUtil withView(@NonNull View view) {
        return ImageUtil.with(view.getContext());
    }

    public static Context getAppContext(Context currentContext) {
        return safeAppContext(currentContext);
    }

    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * A null context falls back to CUIProxy.getContext(), which the listeners rely on when they
     * call getAppContext(null) to look up resource names.
     */
    public static Context safeAppContext(@NonNull Context context) {
        if (context == null) {
            return CUIProxy.getContext();
        } else {
            return context.getApplicationContext();
        }
    }

    public static RequestBuilder getRequestBuilder(ImageUtil imageLoadHelper) {
        return imageLoadHelper.requestBuilder;
    }

    public static RequestManager getRequestManager(@NonNull Context context) {
        RequestManager requestManager = null;

        // Looked up by the exact context instance, so an activity and its application context get
        // separate entries.
        WeakReference<RequestManager> requestManagerRef = managerCache.get(context);
        if (requestManagerRef != null) {
            requestManager = requestManagerRef.get();
        }

        if (requestManager == null) {
            // Glide.with can throw here; with() catches that and retries with the application
            // context.
            requestManager = Glide.with(context);
            managerCache.put(context, new WeakReference<>(requestManager));
        }

        return requestManager;
    }

    // state 0 resumes loading, state 2 pauses it
    public static void updateVisibility(View view, int state) {
        // Each call builds a fresh helper for the view's context, and the pause state reaches
        // later helpers only through pausedManagers. Any other state value, such as 1, changes
        // nothing.
        switch (state) {
            case 0:
                ImageUtil.withView(view).resume();
                break;
            case 2:
                ImageUtil.withView(view).pause();
                break;
        }
    }

    /**
     * Although this is an instance method, it works only on the static maps. It clears the
     * recorded paused requests of every helper, and those loads will not be re-issued by resume().
     */
    public void clearAllTargets() {
        for (Target target : pausedRequests.keySet()) {
            if (target != null && target.getRequest() != null){
                target.getRequest().clear();
            }
        }
        pausedRequests.clear();
        viewTargets.clear();
    }

    /**
     * Works because Glide keeps a view target's request on the view itself.
     */
    public void clearView(@NonNull View view) {
        requestManager.clear(view);
    }

    /**
     * Glide requires disk cache clearing to run off the main thread.
     */
    public static void clearDiskCache2(Context context) {
        getGlide(context).clearDiskCache();
    }

    /**
     * Glide requires memory clearing to run on the main thread.
     */
    public static void clearMemory2(Context context) {
        getGlide(context).clearMemory();
    }

    /**
     * Only sets the flag. Loads already running keep going, and only requests built later on this
     * instance or on helpers sharing its request manager become cache-only.
     */
    public void pause() {
        if (!this.paused) {
            this.paused = true;
        }
        // Recorded even when this helper was already paused, so helpers created afterwards from
        // the same manager also start paused.
        pausedManagers.put(requestManager, Boolean.TRUE);
    }

    public void resume() {
        // Always un-marks the manager, but only a helper whose own flag is set replays recorded
        // requests. A fresh helper from with() has the flag when its manager was paused.
        pausedManagers.remove(requestManager);
        if (this.paused) {
            this.paused = false;

            // Iterates over a copy because entries are removed inside the loop, which would break
            // iteration over the live key set.
            for (Target target : new ArrayList<>(pausedRequests.keySet())) {
                RequestBuilder requestBuilder = pausedRequests.remove(target);
                if (requestBuilder == null) continue;

                // The recorded builder still carries the cache-only flag, so a copy is taken. A
                // clone of this helper's options with onlyRetrieveFromCache(false) is merged over
                // it, leaving both the record and this helper's options untouched.
                requestBuilder = requestBuilder.clone();
                requestBuilder.apply(getRequestOptions().clone().onlyRetrieveFromCache(false));
                // Loads into the recorded ProxyTarget, so results still pass through its
                // recycled-bitmap and GIF handling.
                requestBuilder.into(target);
            }
        }
    }




    /**
     * A null options object is ignored. Caches are skipped only when the options are both not
     * cacheable and asked to skip.
     */
    public ImageUtil applyOptions(@NonNull ImageOptions options) {
        if (options == null) {
            return this;
        }

        if (!options.isCacheable() && options.isSkipCache()) {
            this.skipCache();
        }
        if (options.hasPlaceholder()) {
            this.placeholder2(options.getPlaceholder());
        }
        if (options.hasError()) {
            this.setError(options.getError());
        }
        return this;
    }

    public ImageUtil blur(int radius) {
        getRequestOptions().transform(new BlurTransformation(radius));
        return this;
    }


    public ImageUtil diskCacheStrategy2(@NonNull DiskCacheStrategy diskCacheStrategy) {
        getRequestOptions().diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    /**
     * Unlike placeholder2, this sets only the error drawable, and a later placeholder2 call
     * overwrites it.
     */
    public ImageUtil setError(int placeholder) {
        getRequestOptions().error(placeholder);
        return this;
    }

    @NonNull
    public final RequestOptions getRequestOptions() {
        if (requestOptions != null) {
            return requestOptions;
        }

        // A new option set starts at HIGH priority; the same object is then reused by every
        // setter.
        requestOptions = new RequestOptions().priority(Priority.HIGH);
        return requestOptions;
    }

    /**
     * buildRequest later sets this flag from the pause state, replacing the value set here.
     */
    public ImageUtil onlyFromCache() {
        getRequestOptions().onlyRetrieveFromCache(true);
        return this;
    }

    public ImageUtil overrideOriginalSize() {
        // SIZE_ORIGINAL makes Glide decode at the source dimensions instead of the target's
        // measured size.
        getRequestOptions().override(Target.SIZE_ORIGINAL);
        return this;
    }

    public ImageUtil placeholder2(int placeholder) {
        // The same resource doubles as the error drawable. Its id is what setUrl and buildRequest
        // read back through getPlaceholderId.
        getRequestOptions().placeholder(placeholder);
        getRequestOptions().error(placeholder);
        return this;
    }

    public ImageUtil retryOnFailure(@NonNull final ImageView imageView){
        // Replaces any earlier listener. After the first failure it loads the last built builder
        // into the image view once more. After a second failure, an Integer model is set directly
        // on the view as a resource.
        listener = new RequestListener() {
            // Counts retries for this listener instance only; a new retryOnFailure call starts
            // again at zero.
            private int retryCount = 0;

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Log.e("xxx", "onResourceReady:" + model);

                // A model that converts to a positive int is taken as a resource id and its name
                // is logged.
                int resId = MathUtil.toIntOrDefault(model, 0);
                if(resId > 0){
                    Context context = ImageUtil.getAppContext(null);
                    if(context != null){
                        Log.e("xxx", "onResourceReady-name:" + context.getResources().getResourceName(resId));
                    }
                }
                // False lets Glide go on and deliver the resource to the target.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable final GlideException e, Object model, Target target, boolean isFirstResource) {
                Log.e("xxx", "onLoadFailed:" + model, e);
                printException(e);

                int resId = MathUtil.toIntOrDefault(model, 0);
                if(resId > 0){
                    Context context = ImageUtil.getAppContext(null);
                    if(context != null){
                        Log.e("xxx", "onLoadFailed-name:" + context.getResources().getResourceName(resId));
                    }
                }


                if(retryCount < 1){
                    retryCount++;
                    // Reuses the builder from the last buildRequest on this helper; the retry goes
                    // straight to the image view without a ProxyTarget.
                    getRequestBuilder(ImageUtil.this).into(imageView);
                }else{
                    if(model instanceof Integer){
                        imageView.setImageResource((Integer) model);
                    }
                }
                // True tells Glide the failure is handled, so the target's own onLoadFailed and
                // error drawable are not applied.
                return true;
            }

            // Walks the cause tree recursively: nested GlideExceptions are expanded, and other
            // throwables are logged with their stack traces.
            private void printException(final GlideException e) {
                Log.e("xxx", "printGlideException:" + e.getMessage());

                List<Throwable> causes = e.getCauses();
                if(causes != null && !causes.isEmpty()){
                    for(int i = 0; i < causes.size(); i ++){
                        Throwable exception = causes.get(i);

                        if(exception == null){
                            continue;
                        }

                        if(exception instanceof GlideException){
                            printException((GlideException) exception);
                            continue;
                        }

                        Log.e("xxx", Log.getStackTraceString(exception));

                    }
                }
            }
        };

        return this;
    }

    public ImageUtil roundCorners(int size) {
        if(size <= 0){
            return this;
        }

        getRequestOptions().transform(new RoundedTransformation(size));
        return this;
    }

    public ImageUtil skipCache() {
        getRequestOptions().skipMemoryCache(true);
        diskCacheStrategy2(DiskCacheStrategy.NONE);
        return this;
    }

    public ImageUtil skipMemoryCache2(){
        getRequestOptions().skipMemoryCache(true);
        return this;
    }

    /**
     * @param thumbnailUrl 先加载thumbnail,在显示url
     * @param placeholderRes thumbnail未获取到或者出错前的占位图
     */
    public ImageUtil thumbnail(@Nullable String thumbnailUrl, int placeholderRes){
        this.thumbnailUrl = thumbnailUrl;
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageUtil logListener(){
        // Logs the same way as retryOnFailure but never retries. Both callbacks return false, so
        // Glide's normal success and error handling still runs.
        listener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Log.e("xxx", "onResourceReady:" + model);

                int resId = MathUtil.toIntOrDefault(model, 0);
                if(resId > 0){
                    Context context = ImageUtil.getAppContext(null);
                    if(context != null){
                        Log.e("xxx", "onResourceReady-name:" + context.getResources().getResourceName(resId));
                    }
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable final GlideException e, Object model, Target target, boolean isFirstResource) {

                Log.e("xxx", "onLoadFailed:" + model, e);
                printException(e);

                int resId = MathUtil.toIntOrDefault(model, 0);
                if(resId > 0){
                    Context context = ImageUtil.getAppContext(null);
                    if(context != null){
                        Log.e("xxx", "onLoadFailed-name:" + context.getResources().getResourceName(resId));
                    }
                }



                return false;
            }

            // Same recursive cause walk as in retryOnFailure.
            private void printException(final GlideException e) {
                Log.e("xxx", "printGlideException:" + e.getMessage());

                List<Throwable> causes = e.getCauses();
                if(causes != null && !causes.isEmpty()){
                    for(int i = 0; i < causes.size(); i ++){
                        Throwable exception = causes.get(i);

                        if(exception == null){
                            continue;
                        }

                        if(exception instanceof GlideException){
                            printException((GlideException) exception);
                            continue;
                        }

                        Log.e("xxx", Log.getStackTraceString(exception));

                    }
                }
            }
        };

        return this;
    }

    public ImageUtil palette(int color, @NonNull View... views) {
        // Keyed by the model's string form at call time, so the model must be set before
        // palette(). A null model gives the key "null".
        GlidePalette<Drawable> palette = GlidePalette.with("" + model);
        palette.use(0);
        palette.setCallBack(new PaletteCacheCallBack());
        palette.setCacheEnabled(true);
        palette.setDefaultColor(color);
        palette.intoBackground(views, 0);
        palette.crossfade(true);
        // The palette object becomes the request listener, replacing any earlier one.
        listener = palette;
        return this;
    }


    public final void buildRequest() {
        if (this.asBitmap) {
            // Resetting the flag here is why into2 restores it before calling intoTarget, which
            // builds again.
            requestBuilder = requestManager.asBitmap().load(model);
            asBitmap = false;
        }else {
            requestBuilder =  requestManager.load(model);
        }


        int placeholderId = getRequestOptions().getPlaceholderId();
        // An explicit thumbnail URL wins. It loads with a copy of the main options carrying its
        // own placeholder and error resource, so the main options are not changed.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            RequestOptions thumbnailOptions = getRequestOptions().clone();
            thumbnailOptions.placeholder(placeholderRes);
            thumbnailOptions.error(placeholderRes);

            requestBuilder.thumbnail(requestManager.load(thumbnailUrl).apply(thumbnailOptions));
        } else if (placeholderId > 0 && getRequestOptions().isTransformationRequired()){
            // Reached only without a thumbnail URL, when a placeholder id exists and a
            // transformation such as roundCorners or blur is set. dontAnimate on the shared
            // options also removes the transition from the main request.
            requestOptions.dontAnimate();
            // 占位图也走同样的变换
            requestBuilder.thumbnail(requestManager.load(placeholderId).apply(getRequestOptions()));
        }

        if (listener != null){
            requestBuilder.listener(listener);
        }

        if (requestOptions != null){
            // Applied last and written into the shared options, so every build made while paused
            // is cache-only, and a build after resume() clears the flag again.
            requestOptions = requestOptions.onlyRetrieveFromCache(paused);
            requestBuilder.apply(requestOptions);
        }
    }

    // 以下为调用处使用的其他名称
    public static ImageUtil with(@NonNull View view) {
        return withView(view);
    }

    public static void clearDiskCache(Context context) {
        clearDiskCache2(context);
    }

    public static void clearMemoryCache(Context context) {
        clearMemory2(context);
    }

    public ImageUtil load(@Nullable String url) {
        return setUrl(url);
    }

    public ImageUtil placeholder(int placeholder) {
        return placeholder2(placeholder);
    }

    public ImageUtil options(@NonNull ImageOptions options) {
        return applyOptions(options);
    }

    public ImageUtil originalSize() {
        return overrideOriginalSize();
    }

    public ImageUtil skipMemoryCache() {
        return skipMemoryCache2();
    }

    /**
     * Turns off only the disk cache; memory caching stays on, unlike skipCache.
     */
    public ImageUtil skipDiskCache() {
        return diskCacheStrategy2(DiskCacheStrategy.NONE);
    }

    public ImageUtil dontAnimate() {
        getRequestOptions().dontAnimate();
        return this;
    }

    public ImageUtil circleCrop() {
        getRequestOptions().circleCrop();
        return this;
    }

    // 加载完成前 view 先显示该颜色
    public ImageUtil placeholderColor(int color, @NonNull View view) {
        // The background is set at once, before any load starts, and this helper never resets it.
        // The ColorDrawable fills the image while Glide loads.
        view.setBackgroundColor(color);
        getRequestOptions().placeholder(new ColorDrawable(color));
        return this;
    }

    public void into(@NonNull ImageView imageView) {
        into2(imageView);
    }

    public void show(@NonNull ImageView imageView) {
        into2(imageView);
    }

    public void into2(@NonNull ImageView imageView) {
        // Wraps imageView in a view target and gives it to intoTarget. intoTarget builds
        // again and loads through a ProxyTarget.
        boolean loadAsBitmap = asBitmap;
        buildRequest();

        if (requestBuilder != null){
            try {
                Target target = loadAsBitmap ? new BitmapImageViewTarget(imageView) : new DrawableImageViewTarget(imageView);
                // The build above reset asBitmap. Restoring it makes intoTarget's own build a
                // bitmap request again, matching the BitmapImageViewTarget.
                asBitmap = loadAsBitmap;
                intoTarget(target);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public <T> void intoTarget(@NonNull Target<T> target) {
        // Builds again from the current fields, so the model and options set at this moment are
        // what load.
        buildRequest();
        if (requestBuilder == null) {
            return;
        }

        if (target instanceof ViewTarget) {
            View view = ((ViewTarget) target).getView();

            try {
                // Cancels any earlier request on the same view first, so a reused view does not
                // receive the old image.
                requestManager.clear(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first model stored on a view sticks: when the tag already holds a non-empty
            // value, it replaces this helper's model. The request built above already holds its
            // own model, so the swap reaches only the ProxyTarget and later builds.
            if (view.getTag(R.id.id_webview) == null || TextUtils.isEmpty(String.valueOf(view.getTag(R.id.id_webview)))) {
                view.setTag(R.id.id_webview, model);
            } else {
                model = view.getTag(R.id.id_webview);
            }
        }

        // Glide sees only the proxy. The proxy carries the model for error messages and this
        // helper for the GIF retry.
        ProxyTarget proxyTarget = new ProxyTarget(target);
        proxyTarget.setModel(model);
        proxyTarget.setUtil(this);
        try {
            requestBuilder.into(proxyTarget);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


        // 暂停期间的请求记下来, resume() 时重新发起
        if (paused && pausedRequests != null) {

            if (target instanceof ViewTarget) {
                View view = ((ViewTarget) target).getView();

                // If viewTargets maps this view to an earlier target, that target's paused record
                // is dropped.
                Target oldTarget = viewTargets.get(view);

                if (oldTarget != null) {
                    pausedRequests.remove(oldTarget);
                }

            }
            // The key is the proxy, not the caller's target, so resume() re-issues through the
            // same forwarding logic.
            pausedRequests.put(proxyTarget, requestBuilder);
        }

    }

    /**
     * Wraps the view in a BackgroundTarget and loads through intoTarget like any other target.
     */
    public <R> void intoBackground(View v) {
        BackgroundTarget bgTarget = new BackgroundTarget(v);
        intoTarget(bgTarget);
    }

    public ImageUtil setListener(@Nullable RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Glide loads an int model as a resource id.
     */
    public ImageUtil setModel(int model) {
        this.model = model;
        return this;
    }

    public ImageUtil setUrl(@Nullable String url){

        // A null or empty url becomes the placeholder resource id only when placeholder2 ran
        // earlier in the chain. Otherwise the url itself becomes the model.
        if(TextUtils.isEmpty(url)){
            int placeholderId = getRequestOptions().getPlaceholderId();
            if(placeholderId > 0){
                setModel(placeholderId);
                return this;
            }
        }

        if(!TextUtils.isEmpty(url) && url.startsWith("http")){
            // url 中的中文需要编码
            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
            // Only URLs starting with http are rewritten. Each run of characters in U+4E00 to
            // U+9FA5 is collected, then replaced by its UrlCoder encoding.
            Matcher matcher = pattern.matcher(url);
            List<String> chineseList = new ArrayList<>();
            while (matcher.find()){
                chineseList.add(url.substring(matcher.start(), matcher.end()));
            }

            int size = chineseList.size();
            for(int i = 0; i < size; i ++){
                String chinese = chineseList.get(i);
                url = url.replace(chinese, UrlCoder.encode(chinese));
            }

        }
        this.model = url;
        return this;
    }

    /**
     * Forwards every Target callback to the wrapped target and skips the calls when it is null. It
     * adds only the recycled-bitmap check and GIF handling in onResourceReady.
     */
    public static class ProxyTarget<D> implements Target<D> {
        public Target target;
        /**
         * Used only in error logging.
         */
        public Object model;
        /**
         * Used by the GIF retry to rebuild the load.
         */
        public ImageUtil util;
        public ProxyTarget(Target target){
            this.target = target;
        }

        @Override
        public void onStart() {
            if(target != null){
                target.onStart();
            }
        }

        @Override
        public void onStop() {
            if(target != null){
                target.onStop();
            }
        }

        @Override
        public void onDestroy() {
            if(target != null){
                target.onDestroy();
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if(target != null){
                target.onLoadStarted(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if(target != null){
                target.onLoadFailed(errorDrawable);
            }
        }

        /**
         * Non-view targets get the result on the calling thread. View targets get it from a
         * Runnable posted to the view, so delivery happens later, in the view's message queue.
         */
        public void deliverResource(final D resource, final Transition<? super D> transition) {
            if (target == null) {
                return;
            }
            View view = getView4();
            if (view == null) {
                target.onResourceReady(resource, transition);
                return;
            }

            view.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        try {
                            target.onResourceReady(resource, transition);
                        } catch (NullPointerException e) {
                            String msg = e.getMessage();
                            // Only an NPE whose message names GifHeader.frameCount is absorbed;
                            // any other one is logged with the model and rethrown.
                            if (TextUtils.isEmpty(msg) || !msg.contains("int com.bumptech.glide.gifdecoder.GifHeader.frameCount")) {
                                Log.e("ImageUtil", "url =" + model, e);
                                throw e;
                            }

                            RuntimeException exception = new RuntimeException(buildErrorMessage(), e);
                            Log.e("ImageUtil", "", exception);
                            CUIProxy.getAppFunc().logError(getAppContext(null), exception);
                            // Reported through CUIProxy's error logger before reloading, so the
                            // failure is recorded even though the view recovers.
                            retryLoad();
                        }
                    }
                }

                private String buildErrorMessage() {
                    Context context = view.getContext();

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("url =").append(model).append("\n");
                    stringBuilder.append("context =").append(context).append("\n");
                    stringBuilder.append("view id = ").append(viewIdName());

                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        stringBuilder.append("\n");
                        stringBuilder.append("activity.isDestroyed() =").append(activity.isDestroyed());
                    }


                    return stringBuilder.toString();
                }

                private String viewIdName() {
                    int viewId = view.getId();
                    // View.NO_ID has no resource name.
                    if (viewId == View.NO_ID) {
                        return "-1";
                    }

                    if (view.getContext() == null) {
                        return Integer.toHexString(viewId);
                    }

                    try {
                        return view.getContext().getResources().getResourceName(viewId);
                    } catch (Resources.NotFoundException e) {
                        // An id missing from the resources is printed in hex instead.
                        return Integer.toHexString(viewId);
                    }
                }

                // setUrl("") turns the model into the placeholder id if one is set, or the empty
                // string otherwise. intoTarget then reloads into the original target, not this
                // proxy.
                private void retryLoad() {
                    if (util == null) return;
                    util.setUrl("");
                    util.intoTarget(target);

                }
            });

        }

        public final View getView4() {
            if (target != null && target instanceof ViewTarget) {
                return ((ViewTarget)target).getView();
            }

            return null;
        }



        @Override
        public void onResourceReady(D resource, Transition<? super D> transition) {
            // 已回收的 bitmap 不再交给目标
            if (resource instanceof Bitmap) {
                if (((Bitmap) resource).isRecycled()) {
                    resource = null;
                }
            } else if (resource instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    resource = null;
                }
            } else if (resource instanceof GifDrawable) {
                // Only GIF results take the posted, NPE-guarded path in deliverResource; other
                // types are delivered directly.
                deliverResource(resource, transition);
                return;
            }

            if (target != null) {
                target.onResourceReady(resource, transition);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if(target != null){
                target.onLoadCleared(placeholder);
            }
        }

        /**
         * The size comes from the wrapped target, so a view target still waits for layout before
         * Glide decodes.
         */
        @Override
        public void getSize(SizeReadyCallback cb) {
            if(target != null){
                target.getSize(cb);
            }
        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {
            if(target != null){
                target.removeCallback(cb);
            }
        }

        @Nullable
        @Override
        public Request getRequest() {
            if(target != null){
                return target.getRequest();
            }
            return null;
        }

        @Override
        public void setRequest(@Nullable Request request) {
            // Forwarding lets a view target keep the request on its view, which
            // requestManager.clear(view) and getRequest() in clearAllTargets depend on.
            if(target != null){
                target.setRequest(request);
            }
        }

        public void setUtil(ImageUtil util) {
            this.util = util;
        }

        public void setModel(Object model) {
            this.model = model;
        }
    }
}
