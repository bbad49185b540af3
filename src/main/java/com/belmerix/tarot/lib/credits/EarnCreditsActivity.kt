/*
 * Lets the user watch a MoPub rewarded video for coins. onCreate shows the stored balance, wires
 * the back and watch buttons and calls initRewardedVideo, which loads a video and registers a
 * listener that reloads after each close and credits 10 coins on completion. Completion also sets
 * mCompletedVideo, which the next onResume consumes to show the reward dialog once. onDestroy
 * removes the listener.
 */
package com.belmerix.tarot.lib.credits

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos
import com.belmerix.tarot.lib.AbsTarotActivity
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.dialogs.TarotDialogFragment
import com.belmerix.tarot.lib.util.TarotSettings

@SuppressLint("SetTextI18n")
class EarnCreditsActivity : AbsTarotActivity() {

    /**
     * Set by the completion callback and cleared in onResume before the dialog is shown, so the
     * dialog appears once per completed video.
     */
    private var mCompletedVideo: Boolean = false

    private var mTarotCoinCount: Int? = null

    /**
     * The ad unit id comes from the rewarded_video_tarot_credit string resource; the same id is
     * used to load, check and show.
     */
    private fun initRewardedVideo() {
        MoPubRewardedVideos.loadRewardedVideo(getString(R.string.rewarded_video_tarot_credit))

        MoPubRewardedVideos.setRewardedVideoListener(object : MoPubRewardedVideoListener {
            override fun onRewardedVideoClosed(id: String) {

                //re-load a video every time
                MoPubRewardedVideos.loadRewardedVideo(getString(R.string.rewarded_video_tarot_credit))

            }

            override fun onRewardedVideoCompleted(ids: Set<String?>, reward: MoPubReward) {
                // Adds 10 to the cached balance, persists it and updates the label; a null balance
                // stays null and is not saved.
                mTarotCoinCount = mTarotCoinCount?.plus(10)
                mTarotCoinCount?.let { TarotSettings.setTarotCoins(this@EarnCreditsActivity, it) }
                val coin_count = findViewById<TextView>(R.id.coin_count)
                coin_count.setText("You have ${mTarotCoinCount} Tarot Coins")

                mCompletedVideo = true
            }

            override fun onRewardedVideoStarted(s: String) {}

            override fun onRewardedVideoClicked(s: String) {}

            override fun onRewardedVideoLoadSuccess(s: String) {}

            override fun onRewardedVideoPlaybackError(s: String, moPubErrorCode: MoPubErrorCode) {}

            // Only load failures are reported to the user; the other callbacks are left empty.
            override fun onRewardedVideoLoadFailure(s: String, moPubErrorCode: MoPubErrorCode) {
                Toast.makeText(this@EarnCreditsActivity, "Reward video failed to load.", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Only displays the dialog; the 10 shown matches the amount already credited in
     * onRewardedVideoCompleted.
     */
    private fun showRewardedCoinsDialog() {

        val awarded = 10

        TarotDialogFragment.newInstance(R.layout.dialog_rewarded_coins, object : TarotDialogFragment.Listener {
            override fun setupViews(dialog: Dialog, view: View) {

                //setup the button
                val button = view.findViewById<View>(R.id.close_button)
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

                val reward_description = view.findViewById<View>(R.id.reward_description) as TextView
                reward_description.setText(String.format("You have been awarded  %d Tarot Coins", awarded))
            }
        }
        ).show(supportFragmentManager, "rewarded_coins_dialog")

    }



    override fun onCreate(savedInstanceState: Bundle?){

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_earn_credits)


        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back arrow behaves like the system back action.
                this@EarnCreditsActivity.onBackPressed()
            }
        })

        //set the coin count
        mTarotCoinCount = TarotSettings.getTarotCoins(this@EarnCreditsActivity)
        val coin_count = findViewById<TextView>(R.id.coin_count)
        coin_count.setText("You have ${mTarotCoinCount} Tarot Coins")

        //button
        findViewById<Button>(R.id.button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Shows the video only when one is loaded for this ad unit; otherwise a toast asks
                // the user to retry.
                if (MoPubRewardedVideos.hasRewardedVideo(getString(R.string.rewarded_video_tarot_credit))){

                    //show the video
                    MoPubRewardedVideos.showRewardedVideo(getString(R.string.rewarded_video_tarot_credit))
                }else {
                    Toast.makeText(this@EarnCreditsActivity, "Not ready yet, try again!", Toast.LENGTH_SHORT).show()
                }

            }
        })


        //init video
        initRewardedVideo()
    }

    /**
     * Refreshes the balance from storage, then shows the reward dialog if a video completed since
     * the last resume.
     */
    override fun onResume() {

        super.onResume()

        //set the coin count
        mTarotCoinCount = TarotSettings.getTarotCoins(this@EarnCreditsActivity)
        val coin_count = findViewById<TextView>(R.id.coin_count)
        coin_count.setText("You have ${mTarotCoinCount} Tarot Coins")

        if (mCompletedVideo){

            mCompletedVideo = false

            showRewardedCoinsDialog()

        }

    }

    override fun onDestroy() {
        // The listener is an anonymous object referencing this activity, so clearing it stops
        // callbacks reaching a destroyed screen.
        MoPubRewardedVideos.setRewardedVideoListener(null)
        super.onDestroy()
    }



}
