/*
 * Lets the user send feedback: choose a category from a radio group, type a description,
 * optionally attach up to three images through a picker, then submit. Submit stays disabled until
 * a category is checked and the text box is non-empty. With attachments, submitting builds a list
 * of upload entries, and a Handler then uploads one pending file per message, re-posting itself
 * after each success; once no entry is pending it posts the feedback form with the comma-joined
 * file names. Without attachments the form is posted at once. Picker and preview results come back
 * through onActivityResult and replace or prune the selection list that the grid adapter displays.
 */
package com.pelralia.teling.ui.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.DownloadCallback;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.adapter.MediaGridAdapter;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.dialog.BottomChooseDialog;
import com.pelralia.teling.ui.model.UploadFileModel;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.model.Progress;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements BottomChooseDialog.OnItemClickListener {

    public static final String TAG = "FeedBackActivity";

    @BindView(R.id.back_iv)
    ImageView mBackIv;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;

    @BindView(R.id.feedback_bug_rb)
    RadioButton mFeedbackBugRb;

    @BindView(R.id.function_suggest_rb)
    RadioButton mFunctionSuggestRb;

    @BindView(R.id.other_rb)
    RadioButton mOtherRb;

    @BindView(R.id.suggest_rg)
    RadioGroup mSuggestRg;

    @BindView(R.id.question_et)
    EditText mQuestionEt;

    @BindView(R.id.text_num_tv)
    TextView mTextNumTv;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Caps both the picker's selection count and the grid adapter's count, so the two agree on a
     * limit of three.
     */
    private int mMaxSelectNum = 3;
    private int mThemeStyle;
    /**
     * Set on the first category check and never cleared; together with hasText it decides whether
     * the submit button is enabled.
     */
    private boolean isChecked;
    /**
     * Tracks whether the description is non-empty and is updated on every text change.
     */
    private boolean hasText;

    private ProgressDialog mProgressDialog;
    /**
     * The selection shown by the grid; the picker is handed this list so reopening it starts from
     * the current choice, and its result replaces this reference.
     */
    private ArrayList<LocalMedia> mSelectedMedia = new ArrayList<>();
    /**
     * Upload entries built from mSelectedMedia at submit time; each entry's upload flag tells the
     * Handler chain whether that file still has to be sent.
     */
    private List<UploadFileModel> mUploadFiles;

    private int mChooseMode = com.luck.picture.lib.config.PictureMimeType.ofImage();
    private MediaGridAdapter mImageAdapter;
    /**
     * Created during field initialisation on the UI thread, so its messages run there one at a
     * time and each upload starts only after the previous one succeeds.
     */
    private Handler mUploadHandler = new UploadHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mTitleTv.setText(R.string.feedback);
        mTitleRightTv.setText(R.string.submit);
        mTitleRightTv.setVisibility(View.VISIBLE);

        mUploadFiles = new ArrayList<>();

        // The same theme is passed to both picker routes in onItemClick.
        mThemeStyle = R.style.picture_QQ_style;

        // Disabled until the listeners below see both a checked category and some text.
        setTextButtonEnabled(mTitleRightTv, false);

        // Five columns; this layout manager sizes the RecyclerView to fit all its rows.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        mImageAdapter = new MediaGridAdapter(FeedBackActivity.this, mAddPhotoListener);
        // The adapter keeps this list reference, so onActivityResult must call setMediaList again
        // whenever the field is reassigned.
        mImageAdapter.setMediaList(mSelectedMedia);
        mImageAdapter.setMaxCount(mMaxSelectNum);
        mRecycler.setAdapter(mImageAdapter);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));

        // Tapping an item previews that media; the add tile is handled separately by
        // mAddPhotoListener.
        mImageAdapter.setOnItemClickListener(new MediaGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes mSelectedMedia directly, so nothing is done while the list is
                // empty.
                if (mSelectedMedia.size() > 0) {
                    LocalMedia media = mSelectedMedia.get(position);
                    String mediaType = media.getPictureType();
                    // Maps the stored mime string to an image, video or audio constant, which
                    // picks the preview route.
                    int type = com.luck.picture.lib.config.PictureMimeType.pictureToVideo(mediaType);
                    switch (type) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            Intent intent = new Intent(FeedBackActivity.this, ShowImageActivity.class);
                            intent.putExtra("content", mSelectedMedia);//传数据的
                            intent.putExtra("position", position);//传下标的
                            // Request code 10 brings the preview screen's deletions back to
                            // onActivityResult.
                            startActivityForResult(intent, 10);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(FeedBackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(FeedBackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // 获取读写权限
        new com.luck.picture.lib.permissions.RxPermissions(this)
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // If granted, the picture library's cache directory is cleared; if denied,
                        // only a toast is shown.
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
                        } else {
                            Toast.makeText(FeedBackActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        mSuggestRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check counts, but the button is enabled only if text is already there; for
                // example, typing "abc" first and then choosing a category enables it here.
                isChecked = true;
                if (hasText) {
                    setTextButtonEnabled(mTitleRightTv, true);
                } else {
                    setTextButtonEnabled(mTitleRightTv, false);
                }
            }
        });

        mQuestionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the radio listener: text plus a checked category enables submit, and
                // emptying the text disables it whatever the category.
                if (s.length() > 0) {
                    hasText = true;
                    if (isChecked) {
                        setTextButtonEnabled(mTitleRightTv, true);
                    } else {
                        setTextButtonEnabled(mTitleRightTv, false);
                    }
                } else {
                    hasText = false;
                    setTextButtonEnabled(mTitleRightTv, false);
                }

                // Shows the current character count, e.g. "12" after twelve characters.
                mTextNumTv.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick({R.id.back_iv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        // Both ids are routed to this method by the view binder.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_right_tv:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // The dialog stays up for the whole upload chain and is dismissed on the feedback
        // response, on its failure, or on an upload error.
        mProgressDialog.show();
        if (mSelectedMedia.size() > 0) {
            // Entries must exist before the first message, so the Handler finds them pending.
            prepareUploadFiles();
            mUploadHandler.sendEmptyMessage(0);
        } else {
            // 0 leaves out the imageName parameter.
            sendFeedback(0);
        }
    }

    /**
     * hasImage 1 adds "imageName"; any other value sends only type and content. On success a toast
     * is shown and the activity closes; any other reply or a failure leaves the screen open, with
     * the dialog dismissed, so the user can submit again.
     */
    private void sendFeedback(int hasImage) {
        Map<String, String> params = new HashMap<>();
        params.put("type", getFeedbackType());
        params.put("content", getEditText(mQuestionEt));
        if (hasImage == 1) {
            params.put("imageName", buildImageNames());
        }
        ApiClient.sendRequestWithParams(FeedBackActivity.this, this, 2, "https://app.example/service/api/feedback/feedback",
                params, 0, new ResponseCallback() {
                    @Override
                    public void onResponse(String content, int sequence) {
                        // Dismissed before branching, so both outcomes return control to the user.
                        mProgressDialog.dismiss();
                        if (TelingUtils.isSuccess(content)) {
                            ToastUtils.showToast(FeedBackActivity.this, getString(R.string.feedback_success));
                            finish();
                        } else {
                            TelingUtils.getCode(content);
                            ToastUtils.showNetError(FeedBackActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(String message, int sequence) {
                        mProgressDialog.dismiss();
                        ToastUtils.showNetTimeout(FeedBackActivity.this);
                    }
                }, false, true);
    }

    /**
     * Joins the upload file names with commas; for example, "a.jpg" and "b.jpg" give
     * "a.jpg,b.jpg". It needs at least one entry, because with none substring(0, -1) throws; it is
     * reached only after a non-empty selection was turned into entries.
     */
    private String buildImageNames() {
        StringBuffer sb = new StringBuffer();
        for (UploadFileModel model : mUploadFiles) {
            sb.append(model.getFileName()).append(",");
        }
        String name = sb.toString();
        //去掉末尾的","
        name = name.substring(0, name.length() - 1);
        return name;
    }

    private String getFeedbackType() {
        // Needs a checked category, which the submit gating provides; the checked button's tag
        // string is sent as the type value.
        RadioButton radioButton = findViewById(mSuggestRg.getCheckedRadioButtonId());
        return (String) radioButton.getTag();
    }

    private void prepareUploadFiles() {
        // Cleared first, so a new submit after a failed upload restarts the chain with every file
        // pending again.
        mUploadFiles.clear();
        for (int i = 0; i < mSelectedMedia.size(); i++) {
            LocalMedia media = mSelectedMedia.get(i);
            UploadFileModel model = new UploadFileModel();
            // Both the file and its name come from the compressed path, not the original one.
            model.setFile(new File(media.getCompressPath()));
            model.setFileName(getFileName(media.getCompressPath()));
            model.setUpload(false);
            model.setSuccess(false);
            mUploadFiles.add(model);
        }
    }

    /**
     * Returns the text after the last "/"; for example, "/x/y/img_1.jpg" gives "img_1.jpg", and a
     * path without "/" comes back whole.
     */
    private String getFileName(String pathandname) {
        String[] strs = pathandname.split("/");
        return strs[strs.length - 1];
    }

    /**
     * Runs when the grid's add tile is tapped and shows a bottom dialog offering album or camera;
     * the choice comes back to onItemClick below, with this activity as the listener.
     */
    private MediaGridAdapter.OnAddClickListener mAddPhotoListener = new MediaGridAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // The item texts are matched again in onItemClick, so the dialog and those comparisons
            // must use the same string resources.
            BottomChooseDialog chooseDialog = new BottomChooseDialog();
            chooseDialog.setItem1(getString(R.string.album))
                    .setItem2(getString(R.string.camera))
                    .setCentered(true)
                    .setTextColor(getResources().getColor(R.color.btn_bg))
                    .setOnItemClickListener(FeedBackActivity.this, 0);
            chooseDialog.show(getSupportFragmentManager(), "tag");
        }
    };

    @Override
    public void onItemClick(String item, int id) {
        // Branches on the tapped item's text, not on the id argument.
        if (item.equals(getString(R.string.album))) {
            //相册
            PictureSelector.create(FeedBackActivity.this)
                    .openGallery(mChooseMode)
                    .theme(mThemeStyle)//主题样式设置
                    .maxSelectNum(mMaxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .selectionMedia(mSelectedMedia)// 传入已选图片
                    .minimumCompressSize(100)
                    .forResult(188);//结果回调onActivityResult code
        } else if (item.equals(getString(R.string.camera))) {
            //拍照
            PictureSelector.create(FeedBackActivity.this)
                    .openCamera(mChooseMode)
                    .theme(mThemeStyle)//主题样式设置
                    .maxSelectNum(mMaxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .selectionMedia(mSelectedMedia)// 传入已选图片
                    .previewEggs(false)
                    .minimumCompressSize(100)
                    .forResult(188);//结果回调onActivityResult code
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        switch (resultCode) {
            case RESULT_OK:
                // Only RESULT_OK results are handled; a cancelled picker or preview leaves the
                // selection unchanged.
                switch (requestCode) {
                    case 10:
                        if (data != null) {
                            // Indices to remove, as returned by the preview screen under
                            // "position".
                            ArrayList<Integer> list = (ArrayList<Integer>) data.getSerializableExtra("position");
                            for (int i = 0; i < list.size(); i++) {
                                int num = list.get(i);
                                // num is an int, so this calls List.remove(int) and removes by
                                // index, not by value.
                                mSelectedMedia.remove(num);
                            }
                        } else {
                            // A successful preview result with no data empties the whole
                            // selection.
                            mSelectedMedia.clear();
                        }
                        mImageAdapter.notifyDataSetChanged();
                        break;
                    case 188:
                        //从相册或者相机返回
                        mSelectedMedia = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                        mImageAdapter.setMediaList(mSelectedMedia);
                        mImageAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * Message contents are ignored: each message looks for the first entry whose upload flag is
     * false and uploads it, and when none is left it posts the feedback with image names.
     */
    public class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadFileModel model = findNextPendingFile();
            if (model == null) {
                // Reached only after every entry has succeeded, because an upload error does not
                // post another message.
                sendFeedback(1);
            } else {
                uploadImage(model.getFile(), model.getFileName());
            }
        }
    }

    /**
     * Uploads one file under its name; on success the chain goes on, and on error it stops with
     * the dialog dismissed, so no feedback is posted.
     */
    private void uploadImage(final File file, final String fileName) {
        ApiClient.uploadFile(this, "https://app.example/service/api/other/file", fileName, file, new DownloadCallback() {
            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onSuccess(String result) {
                // The entry for this file is marked done; another file with the same name is sent
                // on its own.
                for (int i = 0; i < mUploadFiles.size(); i++) {
                    UploadFileModel model = mUploadFiles.get(i);
                    // File.equals compares path names, so every entry with this file's path is
                    // marked as uploaded.
                    if (file.equals(model.getFile())) {
                        model.setUpload(true);
                        model.setSuccess(true);
                        mUploadFiles.set(i, model);
                    }
                }
                // Re-posting instead of uploading directly lets the Handler choose the next
                // pending entry.
                mUploadHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(String error) {
                mProgressDialog.dismiss();
                ToastUtils.showToast(FeedBackActivity.this, getString(R.string.upload_pic_failed));
            }
        });
    }

    /**
     * Scans in list order, so files upload in the order they were selected; returns null when
     * every entry is done or the list is empty.
     */
    private UploadFileModel findNextPendingFile() {
        UploadFileModel model = null;
        for (UploadFileModel m : mUploadFiles) {
            if (!m.isUpload()) {
                model = m;
                break;
            }
        }
        return model;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to ApiClient.cancelRequests, the same object given when each upload
        // and feedback request was started.
        ApiClient.cancelRequests(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

}
