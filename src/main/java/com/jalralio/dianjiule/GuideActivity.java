/*
 * Shows a swipeable guide of full-screen images and, from the last page, opens MainActivity while
 * saving that the guide has been seen. initViews builds one ImageView per entry of mImageIds.
 * initData gives these views to GuideAdapter for the ViewPager, and GuideListener shows or hides
 * btnStart by the selected page. The adapter and the listener both read mImageViewList, so
 * initViews must run before initData.
 */
package com.jalralio.dianjiule;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.dianjiule.common.BaseActivity;
import com.jalralio.dianjiule.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    //引导页的背景
    private static final int[] mImageIds = new int[] {R.mipmap.img_guide_1,
            R.mipmap.img_guide_2, R.mipmap.img_guide_3};

    private ViewPager viewpager;
    //引导图片资源
    private ArrayList<ImageView> mImageViewList;
    //开始体验
    private TextView btnStart;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initViews() {
        btnStart = findViewById(R.id.btn_start);
        viewpager = findViewById(R.id.viewpager);
        mImageViewList = new ArrayList<>();
        //初始化引导页的背景
        for (int i = 0; i< mImageIds.length; i++){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//设置宽高
            imageView.setBackgroundResource(mImageIds[i]);
            //添加到集合
            mImageViewList.add(imageView);
        }

    }

    @Override
    public void initListeners() {
        btnStart.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //设置适配器
        viewpager.setAdapter(new GuideAdapter());
        viewpager.setOnPageChangeListener(new GuideListener());
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // only when they are the same object.
            return view==object;//同一个
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(mImageViewList.get(position));

            return mImageViewList.get(position);
        }
        //销毁View
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the ImageView that instantiateItem added, so it can be cast and detached;
            // the view stays in mImageViewList and is added again when the page comes back.
            container.removeView((View) object);
        }

    }

    class GuideListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Only the last index, size minus one (2 with three images), shows btnStart; every other
         * page hides it but keeps its space.
         */
        @Override
        public void onPageSelected(int position) {

            //最后一页显示进入app按钮
            if (position == mImageViewList.size() -1) {
                btnStart.setVisibility(View.VISIBLE);
            }else {
                btnStart.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The Handler is created on the main thread, so the Runnable runs there about 500 ms after the
     * tap; finish() then removes the guide, so Back from MainActivity does not return to it.
     */
    @Override
    public void onClick(View view) {
//标记是否显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //保存使用过的新手引导
                SharedPreferencesUtil.saveBoolean("is_usre_guide_showed", true);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        }, 500);

    }

    /**
     * Back returns false and every other key returns true, and super is never called, so the
     * activity's default key handling is skipped for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;

        }
        return true;
    }
}
