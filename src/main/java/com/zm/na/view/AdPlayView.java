/*
 * Shows a swipeable image carousel with a row of dots and a title line, and advances it every
 * PLAY_TIME ms. initViewPager must run first: it builds one page view and one dot per image
 * address, installs ImagePagerAdapter, shows page 0 and starts the shared PlayTask. PlayTask runs
 * off the UI thread and sends the next index to Myhandler, which moves the ViewPager. Each page
 * change then reaches onPageSelected, which calls the network or local selectIndex. The static tag
 * and autotask are shared by every instance, so building a new view replaces the running slideshow
 * with its own.
 */
package com.zm.na.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.YY_NewsDetail;
import com.zm.na.activity.YY_Topics;
import com.zm.na.bean.News;
import com.zm.na.entity.NewsHead;
import com.zm.na.util.BitmapsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdPlayView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final int AUTO_PLAY = 1002;
    /**
     * Static switch read by every PlayTask loop; setting it false ends whichever task is running,
     * for all instances.
     */
    public static boolean tag = true;
    private static final int PLAY_TIME = 3000;// 单位毫秒 广告切换间隔时间
    private boolean isNetimg;// 是否是网络图片
    private int res_defaultimg;// 网络图片的时候，本地的defaultimg
    private int dotFoucuse;// 选中小点的背景
    private int dotNormal;// 常态的小点背景
    private ViewPager viewpager;
    private LayoutInflater inflater;
    private ImagePagerAdapter adapter;
    private LinearLayout bottom;
    private Context context;
    private TextView title;// 广告的标题

    private List<View> imgs;// 图片容器
    /**
     * One flag per page, all false after initViewPager; onPageSelected checks the flag for the
     * selected page before loading it.
     */
    private List<Boolean> isLoad;// 针对一张图片只做一次判断
    private List<ImageView> dots;// 小点
    private List<String> netimgs;// 网络图片连接地址
    private ArrayList<Integer> localimgs;// 本地图片容器
    private Handler handler;// 针对图片动画切换
    private List<NewsHead> news;// 针对跳转新闻详情页面
    private List<String> titles;// 针对多图 设置标题

    private View content;// 广告布局对象
    /**
     * Index of the highlighted dot; it is -1 until the first selectIndex, which then has no
     * previous dot to restore.
     */
    private int oldindex = -1;// 跟前一个选中图
    /**
     * True while the pager settles after a release or a programmatic move; wrapping happens only
     * when a drag ends without settling.
     */
    private boolean isScrolled = false;// 松手后是否处于自动滑动状态
    private Bitmap bm = null;
    /**
     * Scanned by the network selectIndex; each map is keyed by image address.
     */
    private List<Map<String, Bitmap>> listPic = new ArrayList<Map<String, Bitmap>>();

    // 幻灯片演示
    public static PlayTask autotask;

    public AdPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdPlayView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Myhandler is created here, so it posts to the looper of the thread that builds the view.
     * Assigning a new PlayTask to the static autotask makes any older task's loop exit after its
     * current pass, because that loop runs only while autotask is itself.
     */
    public void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        content = inflater.inflate(R.layout.ad_play, null);
        bottom = (LinearLayout) content.findViewById(R.id.img_play_ricon);
        viewpager = (ViewPager) content.findViewById(R.id.img_play_viewpager);
        title = (TextView) content.findViewById(R.id.ad_play_title);
        // 初始化小点
        dots = new ArrayList<ImageView>();
        this.addView(content);
        handler = new Myhandler();
        autotask = new PlayTask();
    };

    // 是否隐藏小点集合:true 为隐藏 反之为现实
    public void setHideIcon(boolean isHide) {
        if (isHide) {
            bottom.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.VISIBLE);
        }
    }

    public void setNetimg(boolean isNetImg) {
        this.isNetimg = isNetImg;
    }

    /**
     * @param title
     *            标题集合
     * @param netimgs
     *            网络图片的连接集合
     * @param context
     *            控制器
     * @param dotFoucuse
     *            选中小点背景
     * @param dotNormal
     *            常态小点背景
     * @param res_defaultimg
     *            网络图片的defaultimg
     * @param news
     *            news对象
     */
    public void initViewPager(List<String> title, List<String> netimgs, Context context, int dotFoucuse, int dotNormal,
            int res_defaultimg, List<NewsHead> news) {
        // titles, news and netimgs are read with the same page index, so each needs at least as
        // many entries as netimgs has.
        this.news = news;
        this.titles = title;
        this.dotFoucuse = dotFoucuse;
        this.dotNormal = dotNormal;
        this.res_defaultimg = res_defaultimg;
        int len = netimgs.size();
        // 初始化图片容器和load容器
        imgs = new ArrayList<View>();
        isLoad = new ArrayList<Boolean>();
        this.netimgs = netimgs;
        for (int i = 0; i < len; i++) {
            isLoad.add(false);
            View view = inflater.inflate(R.layout.imgsplay_item, null);
            imgs.add(view);
            // 动态添加小点
            ImageView img = new ImageView(context);
            img.setBackgroundResource(this.dotNormal);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Dot size and margins are raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(19, 19);
            lp.setMargins(5, 5, 5, 5);
            img.setLayoutParams(lp);
            // 避免重复添加小点
            if (bottom.getChildCount() < len) {
                bottom.addView(img);
                dots.add(img);
            }
        }
        adapter = new ImagePagerAdapter(imgs);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);
        // 默认显示第一张图
        setNetimg(true);
        selectIndex(0, netimgs, news);
        // 自动播放幻灯片
        if(!autotask.isAlive()){
            autotask.start();
        }
    }

    /**
     * 调用这个方法的时候 我就会把当前的索引下的图片像内存加载
     * 
     * @param selectIndex
     */
    public void selectIndex(int selectIndex, ArrayList<Integer> localimgs) {
        // Local variant: moves the dot highlight, then after a fixed 3000 ms on the calling
        // thread's looper sets the page background to list.get(index) and hides the progress bar.
        final int index = selectIndex;
        final ArrayList<Integer> list = localimgs;
        final View view = imgs.get(index);
        // 小点动态切换
        if (oldindex == -1) {
        } else {
            dots.get(oldindex).setBackgroundResource(dotNormal);
        }
        dots.get(index).setBackgroundResource(dotFoucuse);
        // 赋值前面的索引
        oldindex = index;
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.imgsplay_item_bar);
        final ImageView img = (ImageView) view.findViewById(R.id.imgsplay_item_img);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                img.setBackgroundResource(list.get(index));
                bar.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * 调用这个方法的时候 我就会把当前的索引下的图片像内存加载
     * 
     * @param selectIndex
     */
    public void selectIndex(int selectIndex, List<String> netimgs, List<NewsHead> arry) {
        // Network variant: moves the dot highlight, shows the matching title, fills the image from
        // listPic or a download, and rebinds the page click to the NewsHead at this index.
        final int index = selectIndex;
        View view = imgs.get(index);
        final NewsHead entity = arry.get(index);
        // 小点动态切换
        if (oldindex == -1) {
        } else {
            dots.get(oldindex).setBackgroundResource(dotNormal);
        }
        dots.get(index).setBackgroundResource(dotFoucuse);
        // 赋值前面的索引
        oldindex = index;
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.imgsplay_item_bar);
        final ImageView playimg = (ImageView) view.findViewById(R.id.imgsplay_item_img);
        title.setText(titles.get(index));
        // 通过索引获取对应图片的连接地址
        int judge = 0;
        // Every map is scanned, so with several matches judge counts them all and bm keeps the
        // last match's bitmap; a match with a null bitmap falls back to res_defaultimg.
        for (Map<String, Bitmap> map : listPic) {
            if (map.containsKey(netimgs.get(index))) {
                judge++;
                bm = map.get(netimgs.get(index));
            }
        }
        if (judge > 0) {
            if (bm != null) {
                playimg.setImageBitmap(bm);
            } else {
                playimg.setImageResource(res_defaultimg);
            }
        } else {
            // 执行具体的网络下载图片
            loadNetImg(netimgs.get(index), bar, playimg);
        }
        // 每张图字加点击事件
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("entity.getUrL:" + entity.getUrl());
                // No URL opens YY_NewsDetail with a News carrying only the id; a URL not starting
                // with http goes to YY_Topics as the type extra; an http URL starts nothing. Both
                // branches need context to be an Activity, or the cast throws.
                if (entity.getUrl() == null || entity.getUrl().equals("")) {
                    Intent it = new Intent(context, YY_NewsDetail.class);
                    News news = new News();
                    news.setId(entity.getId());
                    it.putExtra("news", news);
                    ((Activity) context).startActivity(it);
                } else {
                    if (!entity.getUrl().startsWith("http")) {
                        Intent topics = new Intent(context, YY_Topics.class);
                        topics.putExtra("type", entity.getUrl());
                        ((Activity) context).startActivity(topics);
                    }
                }
            }
        });
    }

    /**
     * 执行加载网络图片的动作
     * 
     * @param netImg
     * @param bar
     * @param playimg
     */
    public void loadNetImg(String netImg, final ProgressBar bar, final ImageView playimg) {
        // BitmapsUtils does the loading into playimg; bar is not used here.
        BitmapsUtils.newInstance(getContext()).display(playimg, netImg);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // ViewPager states are 1 dragging, 2 settling, 0 idle. Autoplay moves and flings pass
        // through 2, so isScrolled blocks wrapping. A drag at an edge that ends without settling
        // reaches 0 with it false: with 4 pages, dragging past page 3 jumps to 0, and dragging
        // before page 0 jumps to 3.
        switch (arg0) {
        case 0:

            // 最后一项变为第一项
            if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !isScrolled) {
                viewpager.setCurrentItem(0);
                // Without this break, the next check would see item 0 and jump straight back to
                // the last page.
                break;
            }
            // 第一项变最后一项
            if (viewpager.getCurrentItem() == 0 && !isScrolled) {
                viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 1);
            }

            break;
        case 1:
            isScrolled = false;
            break;
        case 2:
            isScrolled = true;
            break;

        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        boolean isImgLoad = isLoad.get(arg0);
        if (!isImgLoad) {
            if (isNetimg) {
                selectIndex(arg0, netimgs, news);
            } else {
                selectIndex(arg0, localimgs);
            }
            isImgLoad = true;
        }
    }

    class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            viewpager.setCurrentItem(msg.arg1);
        }
    }

    /**
     * Loops while tag is true and it is still the shared autotask: it sleeps PLAY_TIME, then sends
     * the next index, so with 4 pages item 3 is followed by 0. An interrupt is printed and the
     * loop goes on.
     */
    public class PlayTask extends Thread {
        private boolean isStop;

        @Override
        public void run() {
            super.run();
            while (tag && autotask == this) {
                try {
                    if (!isStop) {
                        sleep(PLAY_TIME);
                        // 传递消息 异步任务
                        Message msg = new Message();
                        msg.what = AUTO_PLAY;
                        int temp = viewpager.getCurrentItem();
                        if (temp + 1 < viewpager.getAdapter().getCount()) {
                            temp = temp + 1;
                        } else {
                            temp = 0;
                        }
                        msg.arg1 = temp;
                        handler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts on the shared static task. It stops messages being sent but does not end the thread;
     * only tag, or a newer task replacing the shared one, ends the loop.
     */
    public void shutDownAutoPlay() {
        autotask.isStop = true;
    }

    protected class ImagePagerAdapter extends PagerAdapter {
        // 子view视图集合
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
