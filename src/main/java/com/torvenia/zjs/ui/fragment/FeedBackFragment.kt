/*
 * Collects a feedback or complaint form, validates it, and submits it through FeedBackPresenter,
 * uploading any attached pictures first. A commit click runs validation and shows a progress
 * dialog. Without pictures, the form is committed right away. With pictures, CompressTask fills
 * compressImages, the presenter is asked for an upload token, onUploadToken starts a chain of
 * Qiniu uploads that fills uploadImages, and the last upload commits the form with the image URLs.
 * addType comes from the arguments set by newInstance, and the value 2 switches the screen to
 * complaint mode.
 */
package com.torvenia.zjs.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.View
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.isPhoneNumber
import com.torvenia.common.utils.removeExtraEmpty
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.toCall
import com.torvenia.common.utils.showFragmentToast
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.FeedBackPresenter
import com.torvenia.zjs.ui.view.albumview.AddButtonClickListener
import com.torvenia.zjs.ui.view.albumview.AlbumUtil
import com.torvenia.zjs.ui.view.albumview.ImageData
import com.torvenia.zjs.view.IFeedBackView
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import kotlinx.android.synthetic.main.fragment_feed_back.*
import java.io.File
import java.util.UUID

class FeedBackFragment : BaseFragment<IFeedBackView, FeedBackPresenter>(), IFeedBackView {


    lateinit var compressTask: CompressTask

    /**
     * Read from the "addType" argument in initData and defaults to 0. A value of 2 shows the
     * complaint section, shows contact fields as read-only text and skips the contact checks.
     */
    var addType = 0

    val progressDialog = ProgressDialog()

    /**
     * URLs of images already uploaded in the current chain. Its size also selects the next file in
     * uploadNext.
     */
    val uploadImages = ArrayList<String>()

    /**
     * Paths to upload, in the order the pictures were picked. They are filled on CompressTask's
     * background thread before any upload starts.
     */
    val compressImages = ArrayList<String>()

    override fun onUploadToken(token: String) {
        startUpload(token)
    }

    private fun initData() {
        val arguments = this.arguments
        addType = arguments?.getInt("addType", 0) ?: 0
    }

    private fun initViews() {
        // Complaint mode uses a three-column grid limited to three pictures, with the contact
        // fields shown as plain text.
        if (addType == 2) {
            rv_pic_add.setCrossAxisCount(3)
            rv_pic_add.maxCount = 3
            setEditMode(false)
            showComplaints()
        }
        val mobile = ZJSApplication.getInstance().userInfo.mobile
        if (mobile != null) {
            tv_mobile.text = mobile
            et_mobile.setText(mobile)
        }
        val nickname = ZJSApplication.getInstance().userInfo.nickname
        if (nickname != null) {
            tv_contact_man.text = nickname
            et_contact_man.setText(nickname)
        }

        btn_commit.setOnClickListener {
            validateAndRun {
                showProgressDialog()
                // With no pictures, the form is committed at once with a null image list, and
                // title and content pass through removeExtraEmpty.
                if (rv_pic_add.images.size == 0) {
                    presenter.commitAdd(addType, et_title.text.toString().removeExtraEmpty(), et_content.text.toString().removeExtraEmpty(), et_mobile.text.toString(), et_contact_man.text.toString(), null)
                } else {
                    compressTask = CompressTask()
                    compressTask.execute(rv_pic_add.images)
                }
            }
        }
        rv_pic_add.apply {
            addButtonClickListener = object : AddButtonClickListener {

                override fun onAddClick() {
                    // The selectable count caps how many more pictures the album can return. The
                    // picked pictures come back through onActivityResult, which hands them to
                    // rv_pic_add.
                    AlbumUtil.open(activity!!, this@FeedBackFragment, rv_pic_add.getSelectableCount(), 34)
                }

            }
        }
    }

    private fun showComplaints() {
        layout_complaints.visibility = View.VISIBLE
        btn_complaints_phone.setOnClickListener {
            val phoneNumber = getString(R.string.text_complaints_phone_num)
            phoneNumber.toCall()
        }
    }

    private fun showProgressDialog() {
        progressDialog.showProgress(childFragmentManager)
        // Runs the pending show transaction now, so dismissProgress can find the dialog even if a
        // result arrives quickly.
        childFragmentManager.executePendingTransactions()
    }

    override fun onCommitSuccess(type: Int) {
        dismissProgress()
        showFragmentToast(if (type == 2) R.string.add_feed_back_success else R.string.upload_succeed)
        // Tells the calling activity that the submission succeeded, then closes this screen.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()

    }


    override fun onFeedbackFailed() {
        dismissProgress()
    }

    private fun setEditMode(editable: Boolean) {
        et_mobile.visibility = if (editable) View.VISIBLE else View.GONE
        tv_mobile.visibility = if (editable) View.GONE else View.VISIBLE
        et_contact_man.visibility = if (editable) View.VISIBLE else View.GONE
        tv_contact_man.visibility = if (editable) View.GONE else View.VISIBLE
    }

    override fun createPresenter(): FeedBackPresenter {
        return FeedBackPresenter(this)
    }

    private fun validateAndRun(onValid: () -> Unit) {
        if (et_title.text.isNullOrBlank()) {
            showFragmentToast(getString(R.string.news_around_title_empty))
            return
        }
        if (et_content.text.isNullOrBlank()) {
            showFragmentToast(getString(R.string.news_around_content_empty))
            return
        }

        // Only title and content are required in complaint mode.
        if (addType == 2) {
            // 投诉页面不需要填写手机号
        } else {
            if (et_contact_man.text.isNullOrBlank()) {
                showFragmentToast(getString(R.string.news_around_contact_man_empty))
                return
            } else if (et_contact_man.text.length > 10 || et_contact_man.text.length < 2) {
                showFragmentToast(getString(R.string.toast_address_man_length))
                return
            }
            if (et_mobile.text.isNullOrBlank()) {
                showFragmentToast(getString(R.string.news_around_mobile_empty))
                return
            } else if (!et_mobile.text.toString().isPhoneNumber()) {
                showFragmentToast(getString(R.string.phone_number_illegal))
                return
            }
        }
        onValid()
    }


    private fun dismissProgress() {
        // Dismisses only a dialog that is showing, so repeated calls, or a call made before the
        // dialog is shown, do nothing.
        if (progressDialog.dialog?.isShowing == true) {
            progressDialog.dismiss()
        }
    }

    private fun startUpload(token: String) {
        // Clearing the list makes each token start a fresh chain from the end of compressImages.
        uploadImages.clear()
        val uploadManager = UploadManager()
        uploadNext(uploadManager, token)
    }


    private fun uploadNext(uploadManager: UploadManager, token: String) {
        // The index counts down from the end. With 3 files, the uploads take indices 2, 1 and 0 in
        // turn, so uploadImages ends up in reverse order of compressImages.
        val uploadFile = compressImages[compressImages.size - uploadImages.size - 1]
        // The current time in milliseconds plus a random UUID is used as the storage key, and the
        // same key later forms the image URL.
        uploadManager.put(uploadFile, System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString(), token,
                UpCompletionHandler { key, info, response ->
                    if (info.isOK) {
                        val imageUrl = ConstanceValue.imageBaseUrl + key
                        uploadImages.add(imageUrl)
                        // Each success starts the next upload from the completion handler, so
                        // uploads run one at a time. When the two lists match in size, the form is
                        // committed with every URL.
                        if (uploadImages.size < compressImages.size) {
                            uploadNext(uploadManager, token)
                        } else {
                            this.presenter.commitAdd(addType, et_title.text.toString(), et_content.text.toString(), et_mobile.text.toString(), et_contact_man.text.toString(), uploadImages)
                        }
                    } else {
                        // A failure ends the chain and shows the upload error. URLs gathered so
                        // far remain until startUpload clears them.
                        dismissProgress()
                        showFragmentToast(info.error)
                    }
                }, null)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes album results to rv_pic_add so it can add the picked images.
        rv_pic_add.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId() = R.layout.fragment_feed_back

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before initViews, because initViews branches on addType.
        initData()
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("StaticFieldLeak")
    inner class CompressTask : AsyncTask<ArrayList<ImageData>, Void, Boolean>() {

        override fun doInBackground(vararg params: ArrayList<ImageData>): Boolean {
            // Drops paths left over from an earlier attempt.
            compressImages.clear()
            val imagePath = File(Environment.getExternalStorageDirectory(), ConstanceValue.helpImageDir)
            if (!imagePath.exists()) {
                imagePath.mkdirs()
            }
            params[0].forEach {
                val imageFile = File(it.path)
                // Files under 1024 * 1024 bytes are used unchanged. Larger files are compressed
                // into a timestamped jpg inside helpImageDir on external storage.
                if (imageFile.length() < 1024 * 1024) {
                    compressImages.add(it.path)
                    return@forEach
                }
                val compressFile = File(imagePath, "baoliao_help_" + System.currentTimeMillis() + ".jpg")
                val result = com.torvenia.common.extentions.compressFile(it.path, compressFile)
                compressImages.add(compressFile.absolutePath)
                // A failed compression stops the loop and skips the remaining pictures. The path
                // of the failed output has already been added to the list.
                if (!result) return false
            }
            return true
        }


        /**
         * Runs on the main thread, where the dialog and toast calls in onCompressed are made.
         */
        override fun onPostExecute(result: Boolean) {
            onCompressed(result)
        }

        private fun onCompressed(success: Boolean) {
            if (success) {
                // The token arrives later through onUploadToken, which starts the upload chain.
                presenter.getQiNiuUploadToken()
            } else {
                dismissProgress()
                showFragmentToast(R.string.upload_pics_fail)
            }
        }
    }


    companion object {
        /**
         * Stores addType under the "addType" key, which initData reads back in onViewCreated.
         */
        fun newInstance(addType: Int): FeedBackFragment {
            val fragment = FeedBackFragment()
            val bundle = Bundle()
            bundle.putInt("addType", addType)
            fragment.arguments = bundle
            return fragment
        }


    }


}
