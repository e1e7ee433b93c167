/*
 * Shows one user's personal page. The user id from the launching intent picks a feed fragment for
 * that user, and the profile is fetched again through the view model on every resume. The activity
 * binds the user published to LiveData and shows the edit-profile button only when that user is
 * the logged-in one.
 */
package com.torvenia.zjs.ugc.ui.homepage

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.ActivityPersonalPageBinding
import com.torvenia.zjs.ugc.ui.home.FeedFragment
import com.torvenia.zjs.ui.activity.UserInfoActivity
import com.torvenia.zjs.utils.NewsUtils

class PersonalPageActivity : BaseVmActivity<ActivityPersonalPageBinding, PersonalPageViewModel>() {
    /**
     * Read once, on first access, from the extra that startPersonalPageActivity writes; both use
     * the key key_user_id, so the two must stay in step.
     */
    val userId  by lazy {
        intent.getStringExtra("key_user_id")
    }
    lateinit var feedFragment: FeedFragment

    companion object {

        @JvmStatic
        fun startPersonalPageActivity(context: Context, userId: String) {
            context.startActivity(Intent(context, PersonalPageActivity::class.java).apply {
                putExtra("key_user_id", userId)
            })
        }
    }

    override fun getLayoutId() = R.layout.activity_personal_page

    override fun initView() {
        feedFragment = FeedFragment.newUserInstance(userId!!)
        supportFragmentManager.beginTransaction().add(R.id.personal_page_content, feedFragment).commit()
        mBinding.toolbar.setNavigationOnClickListener { finish() }
        mBinding.root.findViewById<View>(R.id.edit_user_info).setOnClickListener { startActivity(Intent(this, UserInfoActivity::class.java))}

    }

    override fun observe() {
        super.observe()
        mViewModel.ugcUserLiveData.observe(this, Observer { it?.let {

            mBinding.user = it
            // Only the logged-in user may edit their own profile
            mBinding.root.findViewById<View>(R.id.edit_user_info).visibility = if (it.userId == NewsUtils.getUserId()) View.VISIBLE else View.GONE
        } })
    }

    /**
     * Fetching here rather than only in initView reloads the profile when the user comes back from
     * the edit screen opened by edit_user_info.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getUserInfoByUserId(userId!!)
    }
}
