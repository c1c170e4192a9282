/*
 * Shows the detail page of one moment: a header with the author, text and photo grid, a row of
 * liker avatars, and a comment list with an input box for posting, replying to and deleting
 * comments. The fragment is built either from a bare id or from a Moment already held by a
 * MomentListAdapter. In the second case the same Moment object is edited in place, and the adapter
 * is notified so the list behind this page shows the new counts. exec() fills the header at once
 * when a Moment is present, then loads the detail from the server and merges counts, likers and
 * comments into the fragment's state. Every comment or like request replaces the held list from
 * the server reply and rebuilds the matching view. The commentId field carries the reply target
 * between the list click handler and sendComment.
 */
package com.alritix.kunyi.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.MomentListAdapter;
import com.alritix.kunyi.adapter.MomentPhotosAdapter;
import com.alritix.kunyi.adapter.MommentCommentAdapter;
import com.alritix.kunyi.bean.CommentResult;
import com.alritix.kunyi.bean.LikeResult;
import com.alritix.kunyi.bean.Moment;
import com.alritix.kunyi.bean.MommentComment;
import com.alritix.kunyi.bean.UserInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.EmojiUtil;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.MyLoading;

import java.util.HashMap;
import java.util.List;

public class MomentDetailFM extends BaseFragment {

    private String TAG ="MomentDetailFM";
    /**
     * Server id used only when no Moment was passed in; exec() and share() fall back to it while
     * moment is still null.
     */
    private int dynamicId;
    /**
     * Shared with the list adapter when passed in, so count and liked-state edits here also show
     * in that list after notifyDataSetChanged().
     */
    private Moment moment;
    private List<MommentComment> commentList;
    /**
     * Index of this moment inside listAdaptet; passed to deleteMoment when the user deletes the
     * moment from the more dialog.
     */
    private int positionInistAdaptet;
    private MomentListAdapter listAdaptet;
    private List<UserInfo> likeList;
    @SView(id = R.id.tv_content)
    TextView tv_content;
    @SView(id = R.id.iv_head)
    SimpleDraweeView iv_head;
    @SView(id = R.id.tv_name)
    TextView tv_name;
    @SView(id = R.id.tv_member)
    TextView tv_member;
    @SView(id = R.id.iv_vip)
    View iv_vip;
    @SView(id = R.id.tv_time)
    TextView tv_time;
    @SView(id = R.id.tag_essence)
    View tag_essence;
    @SView(id = R.id.tv_comment)
    TextView tv_comment;
    @SView(id = R.id.gv_imgs)
    GridView gv_imgs;
    @SView(id = R.id.tv_like)
    TextView tv_like;
    @SView(id = R.id.iv_like)
    ImageView iv_like;
    @SView(id = R.id.tv_total_content)
    View tv_total_content;
    @SView(id = R.id.ll_like)
    View ll_like;
    @SView(id = R.id.ll_comment)
    View ll_comment;
    @SView(id = R.id.lv)
    ListView lv;
    /**
     * Page count from the detail reply, handed to MommentCommentAdapter each time the comment list
     * is rebuilt.
     */
    private int commentTotalPage;
    /**
     * First photo URL of the moment; share() downloads it as the thumbnail and uses the launcher
     * icon when it is null or fails to load.
     */
    private String shareThumb;
    @SView(id = R.id.ll_like_heads)
    LinearLayout ll_like_heads;
    @SView(id = R.id.iv_self)
    SimpleDraweeView iv_self;
    @SView(id = R.id.btn_send)
    View btn_send;
    @SView(id=R.id.et)
    EditText et_input;
    /**
     * Id of the comment being replied to; 0 means a top-level comment on the moment. It is sent
     * as-is with each new comment.
     */
    private int commentId;
    private TextWatcher et_watcher;
    /**
     * Set to true only by a detail reply whose author matches the current user and never reset;
     * together with listAdaptet it gates the delete option.
     */
    private boolean isFromSelf;
    /**
     * Pixel sizes computed once in onCreateView and reused by the avatar-row and photo-grid width
     * math.
     */
    private int dp5;
    private int dp9;
    private int dp29;
    private int dp13_3;

    public MomentDetailFM() {
    }

    /**
     * Id-only entry: the header stays empty until the detail request returns a Moment.
     */
    public MomentDetailFM(int id) {
        this.dynamicId = id;
    }

    /**
     * List entry: the header can be filled before any request, and deleting the moment is possible
     * because the adapter and position are known.
     */
    public MomentDetailFM(Moment item, MomentListAdapter adapter, int positionInistAdaptet) {
        this.moment = item;
        this.listAdaptet = adapter;
        this.positionInistAdaptet = positionInistAdaptet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_moment_detail);
        dp13_3= DisplayUtils.dip2px(mContext,13.3f);
        dp5= DisplayUtils.dip2px(mContext,5.0f);
        dp9= DisplayUtils.dip2px(mContext,9.0f);
        dp29= DisplayUtils.dip2px(mContext,29.0f);
        return getContentView();
    }

    @Override
    public boolean showTitleBar() {
        initTitle(true, "详情", true);
        setRightImg(R.drawable.moment_more);
        return true;
    }

    @Override
    void initViews() {
        showTitleBar();
        // The moment layout is added as a list header, so the list's positions are offset by one
        // and the header scrolls with the comments. parseAnnotationsForView binds the header's
        // @SView fields; setDataToHeaderView needs these, so this must run before exec() fills the
        // header.
        View header = View.inflate(mContext, R.layout.lv_moments, null);
        lv.addHeaderView(header);
        parseAnnotationsForView(header);
        // Uses an empty URI when no "headPic" is stored.
        iv_self.setImageURI(Uri.parse(mContext.getSharedPreferences().getString("headPic","")));
    }

    @Override
    void initEvents() {
        iv_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setHint("写写你的看法吧");
                // Tapping the user's own avatar leaves reply mode, so the next send posts a
                // top-level comment.
                commentId=0;
            }
        });

        tv_total_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_total_content.setVisibility(View.GONE);
                // The header always hides this "show all" control, so the listener only matters if
                // it is shown again elsewhere.
                tv_content.setMaxLines(100);
            }
        });

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });

        et_watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText; otherwise setText would fire
                // afterTextChanged again and recurse. The selection is read first because setText
                // moves the cursor.
                et_input.removeTextChangedListener(et_watcher);
                int selectionStart = et_input.getSelectionStart();
                int selectionEnd = et_input.getSelectionEnd();
                et_input.setText(EmojiUtil.ensure(s.toString()));
                et_input.addTextChangedListener(et_watcher);
                // Restores the cursor after the text is replaced. The saved offsets assume
                // EmojiUtil.ensure kept the text length.
                et_input.setSelection(selectionStart,selectionEnd);
            }
        };
        et_input.addTextChangedListener(et_watcher);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and shows the prompt
                // toast instead of sending.
                String sendContent = et_input.getText().toString().trim();
                if(TextUtils.isEmpty(sendContent)){
                    ToastUtils.show(mContext,"请输入回复内容");
                }else{
                    sendComment(sendContent);
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the moment header view
                if(position > 0 && position-1<commentList.size()) {
                    final MommentComment comment = commentList.get(position - 1);
                    if (comment != null) {
                        if (mContext.getUserId() == comment.getUserId()) {
                            deleteComment(comment.getId());
                        } else {
                            et_input.setHint("回复  " + comment.getUserNickName());
                            commentId = comment.getId();
                        }
                    }
                }
            }
        });

    }

    private void deleteComment(final int delId) {
        // Deletion waits for the confirm dialog. The reply holds the updated comment list and
        // count, so the view is rebuilt from the server state, not by removing the item locally.
        CommonUtils.createTwoButtonDialog(mContext, "是否删除这条评论", "是", "否", new CommonUtils.TwoButtonDialogListenner() {
            @Override
            public void onConfirm() {
                HashMap<String,String> params = new HashMap<>();
                params.put("commentId", String.valueOf(delId));
                CommonHttpRequest.request(ServerUrl.DYNAMIC_COMMENT_DEL, params, true, new MyHttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        CommentResult commentResult = JSON.parseObject(response, CommentResult.class);
                        if (commentResult != null && commentResult.getResult() == 1) {
                            commentList = commentResult.getCommentList();
                            // Updating the shared Moment before refreshCommentBtn lets the label
                            // and the source list both show the new count.
                            moment.setCommentCount(commentResult.getCommentCount());
                            refreshCommentBtn();
                            setCommentLayout();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                }, mContext, true);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void sendComment(String sendContent) {
        HashMap<String, String> prams = new HashMap<>();
        // commentId is 0 for a top-level comment or the id of the comment being replied to, as set
        // by the list click handler or the avatar click.
        prams.put("commentId", String.valueOf(commentId));
        prams.put("content", sendContent);
        prams.put("dynamicId", String.valueOf(moment.getId()));
        CommonHttpRequest.request(ServerUrl.DYNAMIC_COMMENT_COMMIT, prams, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                CommentResult commentResult = JSON.parseObject(response, CommentResult.class);
                if(commentResult!=null && commentResult.getResult()==1){
                    commentList = commentResult.getCommentList();
                    moment.setCommentCount(commentResult.getCommentCount());
                    refreshCommentBtn();
                    setCommentLayout();
                    // The input is cleared only after the server confirms (result == 1), so failed
                    // sends keep the user's text. commentId is not reset here, so the next send
                    // targets the same comment.
                    et_input.setText("");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                ToastUtils.show(mContext, R.string.net_error);
            }
        },mContext,true);
    }

    @Override
    protected void onTitleRrightClick() {
        // The delete option needs both ownership and an adapter, because deletion goes through
        // listAdaptet.deleteMoment. An id-only fragment can therefore never offer delete.
        createMoreDialog(isFromSelf && listAdaptet != null);
    }

    @Override
    public void exec() {
        HashMap<String,String> prams = new HashMap<>();
        // With a passed-in Moment the header is filled at once from local data, and the request
        // below only refreshes counts and lists.
        if(moment!=null){
            setDataToHeaderView();
            prams.put("dynamicId",String.valueOf(moment.getId()));
        }else{
            prams.put("dynamicId",String.valueOf(dynamicId));
        }

        CommonHttpRequest.request(ServerUrl.DYNAMIC_DETAIL, prams, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                List<Moment> momentList = JSON.parseArray(jsonObject.getJSONArray("dynamicList").toJSONString(), Moment.class);
                if(momentList!=null && momentList.size()>0){
                    Moment loadedMoment = momentList.get(0);
                    if(loadedMoment!=null){
                        // An id-only fragment takes its Moment from the reply. A passed-in Moment
                        // keeps its own content and liked state, and only its like and comment
                        // counts are overwritten.
                        if(moment==null){
                            moment = loadedMoment;
                            setDataToHeaderView();
                        }else{
                            moment.setAgreeCount(loadedMoment.getAgreeCount());
                            moment.setCommentCount(loadedMoment.getCommentCount());
                        }
                        if(loadedMoment.getUserId()==mContext.getUserId()){
                            isFromSelf =true;
                        }
                    }

                    // Runs only when the reply held at least one moment; likers and comments below
                    // are parsed either way.
                    refreshCommentBtn();
                    refreshLikeBtn();

                }

                // Read before commentList is set because setCommentLayout passes it to the
                // adapter.
                commentTotalPage = jsonObject.getIntValue("pageTotal");

                likeList = JSON.parseArray(jsonObject.getJSONArray("agreeList").toJSONString(), UserInfo.class);
                commentList = JSON.parseArray(jsonObject.getJSONArray("commentList").toJSONString(), MommentComment.class);

                setLikeLayout();
                setCommentLayout();
            }

            @Override
            public void onFail(VolleyError error) {

            }
        }, mContext, false);

    }

    private void setLikeLayout() {
        // Fills the row with liker avatars up to what fits across the screen. Once there are more
        // likers than slots, the last slot becomes a "more" tile that opens LikeListFM.
        if(likeList!=null && likeList.size()>0){
            ll_like_heads.setVisibility(View.VISIBLE);
            ll_like_heads.removeAllViews();
            // Slots = usable width / (gap + avatar). Example in pixels: window 1080, margins 40
            // each, gap 27 and avatar 87 give (1080-80)/114 = 8 slots, using integer division.
            int maxCircleNum = (mContext.getWindowWidth() - dp13_3*2) / (dp9+dp29);
            int userHeadNum;
            boolean hasMore = false;
            if(likeList.size()>maxCircleNum){
                // One slot is given up for the "more" tile. With 8 slots and 10 likers, 7 avatars
                // are drawn plus the tile; with exactly 8 likers, all 8 are drawn.
                userHeadNum = maxCircleNum-1;
                hasMore = true;
            }else{
                userHeadNum = likeList.size();
            }

            for (int i = 0; i < userHeadNum; i++) {
                View icon = View.inflate(mContext,R.layout.like_head,null);
                SimpleDraweeView iv = (SimpleDraweeView) icon.findViewById(R.id.iv);
                iv.setImageURI(Uri.parse(likeList.get(i).getUserHeadPic() == null ? "" : likeList.get(i).getUserHeadPic()));
                ll_like_heads.addView(icon);
            }

            if(hasMore){
                View icon = View.inflate(mContext,R.layout.like_head,null);
                icon.findViewById(R.id.tv).setVisibility(View.VISIBLE);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpTo(new LikeListFM(moment.getId()));
                    }
                });
                ll_like_heads.addView(icon);
            }

        }else{
            ll_like_heads.setVisibility(View.GONE);
        }
    }

    private void setCommentLayout() {
        // A new adapter is built on each change instead of calling notify. commentList and
        // commentTotalPage must be set before this, and moment must be non-null.
        lv.setAdapter(new MommentCommentAdapter(mContext,commentList,moment.getId(),commentTotalPage));
    }

    private void setDataToHeaderView() {
        // An isEssence of 1 shows the essence tag; a userType of 2 shows the VIP mark. The VIP
        // mark uses INVISIBLE rather than GONE, so its space is kept.
        if (moment.getIsEssence() == 1) {
            tag_essence.setVisibility(View.VISIBLE);
        } else {
            tag_essence.setVisibility(View.GONE);
        }
        iv_head.setImageURI(Uri.parse(moment.getUserHeadPic() == null ? "" : moment.getUserHeadPic()));
        if (moment.getUserType() == 2) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.INVISIBLE);
        }

        tv_member.setText(moment.getUserTypeTag());
        tv_name.setText(moment.getUserNickName());
        tv_time.setText(CommonUtils.computeTime(moment.getAddTime()));
        // The detail page shows up to 200 lines and keeps the "show all" control hidden.
        tv_content.setMaxLines(200);
        tv_content.setText(EmojiUtil.ensure(moment.getContent()));
        tv_total_content.setVisibility(View.GONE);

        List<String> photos = moment.getPhotos();
        if(photos==null || photos.size()==0 ){
            gv_imgs.setVisibility(View.GONE);
        }else{
            // Two columns for one or two photos, three for more. itemWidth shares the width left
            // after margins and gaps, e.g. (1080-80-2*15)/3 = 323 px with three columns. The grid
            // height is then fixed from that width, so all rows show inside the header.
            shareThumb = photos.get(0);
            gv_imgs.setVisibility(View.VISIBLE);
            int colum;
            if(photos.size()>2){
                colum = 3;
            }else{
                colum = 2;
            }
            gv_imgs.setNumColumns(colum);
            gv_imgs.setAdapter(new MomentPhotosAdapter(mContext, photos));
            int itemWidth = (mContext.getWindowWidth() - dp13_3*2 - dp5*(colum-1))/colum;
            CommonUtils.setFixedGridViewHeight(mContext,gv_imgs,itemWidth,5,colum);
        }

        refreshCommentBtn();
        refreshLikeBtn();
    }


    private void refreshCommentBtn() {
        // Notifying the source adapter keeps the list page in step with the shared Moment. The
        // label shows the count when it is above zero and the plain comment word at zero.
        if (listAdaptet != null) {
            listAdaptet.notifyDataSetChanged();
        }
        int commentCount = moment.getCommentCount();
        if (commentCount > 0) {
            tv_comment.setText(String.valueOf(commentCount));
        } else {
            tv_comment.setText("评论");
        }
    }

    private void like() {
        HashMap<String, String> likePram = new HashMap<>();
        likePram.put("dynamicId", String.valueOf(moment.getId()));
        String url;
        // The liked flag picks the request: a liked moment sends a cancel, otherwise a like.
        if (moment.getAgreed() == 1) {
            url = ServerUrl.LIKE_CANCLE;
        } else {
            url = ServerUrl.LIKE_COMMIT;
        }

        CommonHttpRequest.request(url, likePram, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                LikeResult res = JSONObject.parseObject(response, LikeResult.class);
                // On success the flag is flipped locally instead of read from the reply, while the
                // count and liker list come from the server.
                if (res.getResult() == 1) {
                    if (moment.getAgreed() == 1) {
                        moment.setAgreed(0);
                    } else {
                        moment.setAgreed(1);
                    }
                    moment.setAgreeCount(res.getAgreeCount());
                    refreshLikeBtn();

                    likeList = res.getAgreeList();
                    setLikeLayout();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                ToastUtils.show(mContext, R.string.net_error);
            }
        }, mContext, true);
    }

    private void refreshLikeBtn() {
        if (listAdaptet != null) {
            listAdaptet.notifyDataSetChanged();
        }
        // A positive count is shown as a number; zero shows the like label. The icon follows
        // moment.getAgreed(), where 1 means liked.
        int likeCount = moment.getAgreeCount();
        if (likeCount > 0) {
            tv_like.setText(String.valueOf(likeCount));
        } else {
            tv_like.setText("赞");
        }
        if (moment.getAgreed() == 1) {
            iv_like.setImageResource(R.drawable.moment_like_on);
        } else {
            iv_like.setImageResource(R.drawable.moment_like_off);
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    /**
     * Builds the title-bar menu with share and cancel, and with delete only when canDel is true.
     */
    private void createMoreDialog(boolean canDel) {
        final Dialog dialog = new Dialog(mContext, R.style.my_dialog);
        View contentView = View.inflate(mContext, R.layout.dialog_more, null);
        View tv_share = contentView.findViewById(R.id.tv_share);
        View tv_del = contentView.findViewById(R.id.tv_del);
        View tv_cancle = contentView.findViewById(R.id.tv_cancle);

        if (canDel) {
            tv_del.setVisibility(View.VISIBLE);
        } else {
            tv_del.setVisibility(View.GONE);
        }

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                popShareWindow();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deleting goes through the list adapter, which owns the moment's position. This
                // listener is only reachable when canDel was true, which already requires
                // listAdaptet.
                if (listAdaptet != null) {
                    CommonUtils.createTwoButtonDialog(mContext, "删除这条动态?", "是", "否", new CommonUtils.TwoButtonDialogListenner() {
                        @Override
                        public void onConfirm() {
                            // positionInistAdaptet is the index given at construction; the adapter
                            // removes the moment from there.
                            listAdaptet.deleteMoment(positionInistAdaptet, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }
    @Override
    public void share(final int scene) {
        // The loading dialog is shown here on the calling thread. The work below then runs on a
        // new thread because downloading the thumbnail cannot run on the main thread.
        MyLoading.getLoadingDialog(mContext).show();
        // The thumbnail is fetched from its URL off the main thread. The built request goes back
        // to mHandler with what = SHARE so it can be sent from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject obj = new WXWebpageObject();
                // The share link is built from the moment's id, or from dynamicId when the detail
                // has not loaded.
                if(moment!=null){
                    obj.webpageUrl = ServerUrl.SHARE_MOMENT+moment.getId();
                }else {
                    obj.webpageUrl = ServerUrl.SHARE_MOMENT+dynamicId;
                }
                WXMediaMessage msg = new WXMediaMessage(obj);
                msg.title = "青石制造——源于自然，吾善制皮";
                // Content longer than 16 characters is cut to its first 14 plus "...". A
                // 20-character text becomes 14 characters and the dots, while 15 or 16 characters
                // stay whole.
                String des = moment != null ? moment.getContent() : null;
                if(des==null){
                    des = "";
                }else if(des.length()>16){
                    des = des.substring(0,14)+"...";
                }
                msg.description = des;
                // The thumbnail URL is shareThumb, set only when the moment has photos; otherwise
                // the launcher icon is used.
                Bitmap imgBitmap = CommonUtils.getImgDataFromUrl(shareThumb);
                if(imgBitmap==null){
                    imgBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                }
                msg.setThumbImage(imgBitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "transaction";
                req.message = msg;
                req.scene = scene;
                // The request is handed to mHandler with what = SHARE, so it is sent from the
                // handler's thread and not from this worker thread.
                Message message = mHandler.obtainMessage();
                message.what = SHARE;
                message.obj =req;
                mHandler.sendMessage(message);
            }
        }).start();
    }
}
