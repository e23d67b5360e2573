/*
 * Shows the images passed in the "content" extra in a swipeable pager, starting at the "position"
 * extra, with an "n/total" title and a delete action. Every image gets its own PhotoView, built up
 * front in pageViews, and the adapter hands these out by index. Deleting removes the current page
 * from pageViews and records its pager index in deletedPositions. Leaving by the back key or a
 * photo tap returns that list as the "position" result extra when it is non-empty. Deleting while
 * only one page remains finishes with RESULT_OK and no extras.
 */
package com.pelralia.teling.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.utils.ImageLoader;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/*
    显示图片
 */
public class ShowImageActivity extends BaseActivity {
    public static final String TAG = "ShowImageActivity";
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.pager)
    MyViewPager mPager;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;

    private ArrayList<LocalMedia> mediaList;
    private LayoutInflater inflater;
    /**
     * The adapter reads pageViews directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    SimpleAdapter adapter;
    /**
     * Each entry is the pager index at the moment of the delete, taken after earlier removals; for
     * example, deleting index 1 of three images and then index 1 again records [1, 1].
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<>();
    private List<View> pageViews = new ArrayList<View>(); //显示所有图片的View集合
    /**
     * This is a zero-based pager index, and the title shows it plus one.
     */
    private int initialPosition; //记录当前图片的位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        if (getIntent() != null) {
            mediaList = getIntent().getParcelableArrayListExtra("content");
            // Uses 1 when the intent has no "position" extra.
            initialPosition = getIntent().getIntExtra("position", 1);
            mTitleRightTv.setVisibility(View.VISIBLE);
            mTitleRightTv.setText(R.string.delete);
            // All PhotoViews and their image loads are created here at once, not as pages come
            // into view.
            for (int i = 0; i < mediaList.size(); i++) {
                PhotoView photoView = new PhotoView(this);
                ImageLoader.loadImageSimple(this, mediaList.get(i).getPath(),
                        photoView, 0, 0, null);
                pageViews.add(photoView);
            }
            // For example, position 0 with 3 images shows "1/3".
            String title = (initialPosition + 1 + "/" + pageViews.size());
            mTitleTv.setText(title);
        }
        adapter = new SimpleAdapter();
        mPager.setAdapter(adapter);
        // Set after the adapter so that the index is checked against getCount.
        mPager.setCurrentItem(initialPosition);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The total comes from pageViews, so it reflects deletions.
                String title = (position + 1 + "/" + pageViews.size());
                mTitleTv.setText(title);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick({R.id.back_iv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_right_tv:
                deleteCurrentImage();
                break;
        }
    }

    // 删除当前图片
    private void deleteCurrentImage() {
        // The last image is not removed from the pager; the screen closes with RESULT_OK instead,
        // and deletedPositions is not sent.
        if (pageViews.size() == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            int position = mPager.getCurrentItem();
            Log.e(TAG, "position====" + position);
            deletedPositions.add(position);
            // Removal is by index, so later pages shift down by one; notifyDataSetChanged then
            // rebuilds the pages because getItemPosition reports POSITION_NONE.
            pageViews.remove(position);
            adapter.notifyDataSetChanged();
            // Reads the pager's index after the refresh instead of reusing position, because the
            // pager may have moved.
            String title = (mPager.getCurrentItem() + 1 + "/" + pageViews.size());
            mTitleTv.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of back is handled here; the index list goes into the intent as a
        // Serializable ArrayList.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (deletedPositions.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("position", deletedPositions);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        } else {
            // Other keys keep the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_image;
    }


    // 图片展示适配器
    public class SimpleAdapter extends PagerAdapter implements OnPhotoTapListener {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the PhotoView itself, so an identity check is enough.
            return view == (object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the stored view instead of creating a new one; destroyItem removed it from
            // the container, so it can be added again.
            PhotoView photoView = (PhotoView) pageViews.get(position);
            photoView.setOnPhotoTapListener(this);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // which keeps the pages in step with pageViews after a removal.
            return POSITION_NONE;
        }

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            // A tap on a photo leaves the screen the same way the back key does.
            if (deletedPositions.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("position", deletedPositions);
                setResult(RESULT_OK, intent);
            }
            finish();
        }


    }
}
