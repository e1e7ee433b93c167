/*
 * Full-screen splash screen that asks the presenter for a theme and a start-page config, then
 * shows an image or video ad with a countdown skip label before opening MainActivity. Every exit
 * path goes through goToMain. That method cancels the countdown, forwards the "jpush_open" bundle,
 * fades out and finishes. The countdown subscription is stored in disposable, which
 * startCountDown, goToMain, showStartImage and onDestroy all share. A video ad starts its
 * countdown only once playback is ready, and an image ad starts it at once.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.StartImage
import com.torvenia.zjs.presenter.OriginPresenter
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.RxCountDown
import com.torvenia.zjs.utils.openAdvertisement
import com.torvenia.zjs.view.IOriginView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_origin.*

class OriginActivity : BaseActivity<IOriginView, OriginPresenter>(), IOriginView, View.OnClickListener {
    // Current countdown subscription. It stays null until a countdown is subscribed and is
    // disposed before leaving or starting another.
    @JvmField var disposable: Disposable? = null

    override fun createPresenter(): OriginPresenter {
        return OriginPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_origin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        initVideoView()
        bindSkipClick()

        DensityUtils.initScreenInfo(this)
        presenter.getIndexTheme()
        presenter.getOriginPage()
    }

    private fun bindSkipClick() {
        skip_text.setOnClickListener(this)
    }

    private fun initVideoView() {
        // Lets the video view follow the activity's lifecycle events.
        lifecycle.addObserver(video_view)
        video_view.switchResolutionShow()
    }

    private fun goToMain() {
        // Disposing first stops a countdown that is still running from calling goToMain a second
        // time through onNext or onComplete.
        disposable?.dispose()
        // getBundleExtra gives null when the extra is absent, so MainActivity then receives a null
        // "jpush_open".
        startActivity(Intent(this, MainActivity::class.java).putExtra("jpush_open", intent.getBundleExtra("jpush_open")))
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        finish()
    }

    override fun showStartImage(startImage: StartImage?) {
        if (startImage == null) {
            goToMain()
            return
        }
        // The skin is applied before the show_times check, so the theme takes effect even when the
        // ad is skipped.
        ZJSApplication.instance.setSkinMode(startImage.mode)
        loadSkinMode()
        if (startImage.show_times == 0) {
            goToMain()
            return
        }
        // Cancels any earlier countdown, in case a config arrives again.
        disposable?.dispose()
        if (startImage.is_jump == 1) {
            // The whole layout opens the ad only when is_jump is 1. Type 0 opens jump_url as a web
            // page, and any other type goes through openAdvertisement.
            main_layout.setOnClickListener {
                goToMain()
                if (startImage.type == 0) {
                    NewsUtils.openWebPage(this, "", startImage.jump_url)
                } else {
                    openAdvertisement(this, startImage.jump_url)
                }
            }
        }
        ad_text.visibility = if (startImage.type == 1) View.VISIBLE else View.GONE
        skip_text.visibility = View.VISIBLE
        // Starts the label at the full count. For example, show_times 5 shows "5" followed by the
        // skip text until the countdown updates it.
        skip_text.text = TextUtils.concat(
            startImage.show_times.toString(),
            resources.getString(R.string.skip_text)
        )

        // Ad types 2 and 4 are videos, the others are still images
        when {
            // Here the countdown waits for setVideoListener's ready callback, so the label keeps
            // the initial count until playback begins. Only type 2 loads a logo.
            startImage.ad_type == 2 || startImage.ad_type == 4 -> {
                setVideoListener(startImage)
                splash_view.visibility = View.GONE
                video_view.setSource(startImage.video_url)
                video_view.startPlayback()
                logo.let {
                    if (startImage.ad_type == 2) {
                        Glide.with(this).load(startImage.image_logo_url)
                            .apply(RequestOptions().error(R.drawable.splash_bg_bottom)).into(logo)
                    }
                }
            }
            else -> {
                splash_view.visibility = View.VISIBLE
                video_view.visibility = View.GONE
                // Only type 1 loads a logo, and a failed load falls back to splash_bg_bottom. The
                // countdown starts immediately because an image has no ready event.
                if (startImage.ad_type == 1) {
                    Glide.with(this).load(startImage.image_logo_url)
                        .apply(RequestOptions().error(R.drawable.splash_bg_bottom)).into(logo)
                }
                Glide.with(this).load(startImage.img_url).transition(DrawableTransitionOptions.withCrossFade())
                    .into(splash_view)
                startCountDown(startImage)
            }
        }
    }

    private fun setVideoListener(startImage: StartImage) {
        // Ready events that arrive while the video is not playing are ignored, so the video stays
        // hidden and no countdown starts.
        video_view.onVideoStateReady = {
            if (video_view.isPlaying) {
                video_view.visibility = View.VISIBLE
                startCountDown(startImage)
            }
        }
    }

    private fun startCountDown(startImage: StartImage) {
        // Both completion and error lead to goToMain, so a failed timer does not leave the user
        // stuck on the splash.
        RxCountDown.countDown(startImage.show_times)
            .doOnSubscribe(Consumer<Disposable> {
                // Types 3 and 4 hide the logo as soon as the countdown is subscribed.
                if (startImage.ad_type == 4 ||
                    startImage.ad_type == 3
                ) {
                    logo.visibility = View.GONE
                }
            })
            .subscribe(object : Observer<Int> {

                override fun onSubscribe(d: Disposable) {
                    // Stored so that goToMain, onDestroy or a later showStartImage can cancel this
                    // countdown.
                    disposable = d
                }

                override fun onNext(t: Int) {
                    showCountdown(t)
                }

                override fun onError(e: Throwable) {
                    goToMain()
                }

                override fun onComplete() {
                    goToMain()
                }

                private fun showCountdown(num: Int) {
                    skip_text.text = TextUtils.concat(
                        num.toString(),
                        resources.getString(R.string.skip_text)
                    )
                }
            })
    }

    override fun skipStartImage() {
        goToMain()
    }

    override fun onClick(view: View) {
        // skip_text is the only view registered with this listener. The id check keeps other
        // clicks from leaving.
        if (view.id == R.id.skip_text) goToMain()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer from calling goToMain or touching views after the activity is destroyed.
        disposable?.dispose()
    }

}
