/*
 * Shows a paged feed of Moment posts from a caller-chosen url and lets the user like, expand, open
 * and, on one url, delete them. onLoading posts the next curPage to that url and appends
 * dynamicList. setDataToConvertView binds one post, sizes its photo grid from the window width and
 * wires clicks to like and deleteMoment. Those change the shared list or a Moment and then
 * refresh. Opening a row hands the Moment, this adapter and the row position to MomentDetailFM.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.LikeResult;
import com.alritix.kunyi.bean.Moment;
import com.alritix.kunyi.fragment.MomentDetailFM;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.EmojiUtil;
import com.alritix.kunyi.util.Log;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class MomentListAdapter extends BaseLoadingAdapter {
	private String TAG = "MomentListAdapter";
	private MainActivity mContext;
	private List<Moment> list;
	private int curPage;
	private int pageTotal;
	private HashMap<String, String> prams;
	/**
	 * Endpoint used for paging; it also decides the long-press delete, which is wired only when it
	 * equals MY_FOOT_PRINT.
	 */
	private String url;
	/**
	 * Side padding and column gap converted to pixels once, so each bind only does integer math.
	 */
	private final int dp13_3;
	private final int dp5;

	public MomentListAdapter(MainActivity _mContext, List<Moment> _list,
			HashMap<String, String> _prams, int _pageTotal, String _url) {
		mContext = _mContext;
		curPage = 1;
		list = _list;
		pageTotal = _pageTotal;
		prams = _prams;
		url = _url;
		dp13_3 = DisplayUtils.dip2px(_mContext, 13.3f);
		dp5 = DisplayUtils.dip2px(_mContext, 5);
	}

	@Override
	public void onLoading() {
		curPage++;
		prams.put("curPage", String.valueOf(curPage));

		CommonHttpRequest.request(url, prams, false, new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				List<Moment> momentList = JSON.parseArray(
						jsonObject.getString("dynamicList"), Moment.class);
				pageTotal = jsonObject.getIntValue("pageTotal");
				// A missing dynamicList appends nothing, but pageTotal is still updated and the
				// view refreshed.
				if (momentList != null) {
					list.addAll(momentList);
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFail(VolleyError error) {
				curPage--;
			}
		}, mContext, false);
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_moments;
	}

	@Override
	public void setDataToConvertView(final int position, View view,
			ViewGroup parent) {
		View tag_essence = ViewHolder.get(view, R.id.tag_essence);
		SimpleDraweeView iv_head = ViewHolder.get(view, R.id.iv_head);
		View iv_vip = ViewHolder.get(view, R.id.iv_vip);
		TextView tv_name = ViewHolder.get(view, R.id.tv_name);
		TextView tv_member = ViewHolder.get(view, R.id.tv_member);
		TextView tv_time = ViewHolder.get(view, R.id.tv_time);
		final TextView tv_content = ViewHolder.get(view, R.id.tv_content);
		final View tv_total_content = ViewHolder.get(view,
				R.id.tv_total_content);
		GridView gv_imgs = ViewHolder.get(view, R.id.gv_imgs);
		View ll_like = ViewHolder.get(view, R.id.ll_like);
		ViewHolder.get(view, R.id.ll_comment);
		ImageView iv_like = ViewHolder.get(view, R.id.iv_like);
		TextView tv_like = ViewHolder.get(view, R.id.tv_like);
		TextView tv_comment = ViewHolder.get(view, R.id.tv_comment);
		final Moment moment = list.get(position);

		// isEssence 1 shows the tag; any other value uses GONE, which removes its space.
		if (moment.getIsEssence() == 1) {
			tag_essence.setVisibility(View.VISIBLE);
		} else {
			tag_essence.setVisibility(View.GONE);
		}

		// Writes "" back into the Moment, so later binds of the same item skip this branch.
		if (moment.getUserHeadPic() == null) {
			moment.setUserHeadPic("");
		}
		iv_head.setImageURI(Uri.parse(moment.getUserHeadPic()));

		if (moment.getUserType() == 2) {
			iv_vip.setVisibility(View.VISIBLE);
		} else {
			iv_vip.setVisibility(View.INVISIBLE);
		}
		tv_member.setText(moment.getUserTypeTag());
		tv_name.setText(moment.getUserNickName());
		tv_time.setText(CommonUtils.computeTime(moment.getAddTime()));
		tv_content.setText(EmojiUtil.ensure(moment.getContent()));

		// Hidden first so a recycled row does not keep the previous post's expand link while the
		// posted line check is pending.
		tv_total_content.setVisibility(View.GONE);
		// The expanded flag lives on the Moment, so a post stays expanded across rebinds, with 200
		// lines as the wide limit.
		if (moment.isSeeTotalClicked()) {
			tv_total_content.setVisibility(View.GONE);
			tv_content.setMaxLines(200);
		} else {
			tv_content.setMaxLines(3);
			// The line count is only known after layout, so the check runs in a posted Runnable; 3
			// or more lines shows tv_total_content.
			tv_content.post(new Runnable() {
				@Override
				public void run() {
					int lineCount = tv_content.getLineCount();
					if (lineCount >= 3) {
						tv_total_content.setVisibility(View.VISIBLE);
					} else {

						tv_total_content.setVisibility(View.GONE);
					}
				}
			});
		}

		List<String> photos = moment.getPhotos();

		if (photos == null || photos.size() == 0) {
			gv_imgs.setVisibility(View.GONE);
			Log.d(TAG, "p=" + position + ",gridView = GONE");
		} else {
			gv_imgs.setVisibility(View.VISIBLE);
			int colum;
			// One or two photos give 2 columns; three or more give 3.
			if (photos.size() > 2) {
				colum = 3;
			} else {
				colum = 2;
			}
			gv_imgs.setNumColumns(colum);
			gv_imgs.setAdapter(new MomentPhotosAdapter(mContext, photos));

			int width = mContext.getWindowWidth();
			// Window width minus both side paddings and the gaps between columns, split evenly;
			// e.g. width 1080, dp13_3 40, dp5 15 and 3 columns give (1080 - 80 - 30) / 3 = 323
			// with integer division.
			int itemWidth = (width - dp13_3 * 2 - dp5 * (colum - 1)) / colum;
			// CommonUtils fixes the grid height from the item width, spacing 5 and column count;
			// the returned height is only logged.
			int gridViewHeight = CommonUtils.setFixedGridViewHeight(mContext,
					gv_imgs, itemWidth, 5, colum);

			Log.d(TAG, "p=" + position + ",colum=" + colum + ",itemWidth="
					+ itemWidth + ",gridViewHeight=" + gridViewHeight);
		}

		int commentCount = moment.getCommentCount();
		// Counts above zero are shown as numbers; zero or less shows the fixed label.
		if (commentCount > 0) {
			tv_comment.setText(String.valueOf(commentCount));
		} else {
			tv_comment.setText("评论");
		}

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

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.add(new MomentDetailFM(moment, MomentListAdapter.this, position));
			}
		});

		tv_total_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the Moment rather than the view and redraws, so the expanded branch above
				// applies on the next bind.
				moment.setSeeTotalClicked(true);
				notifyDataSetChanged();
			}
		});

		ll_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				like(moment);
			}
		});

		if (ServerUrl.MY_FOOT_PRINT.equals(url)) {
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					CommonUtils.createTwoButtonDialog(mContext, "删除这条动态?",
							"是", "否", new CommonUtils.TwoButtonDialogListenner() {
								@Override
								public void onConfirm() {
									// Deletes by the position captured when this row was bound.
									deleteMoment(position, false);
								}

								@Override
								public void onCancel() {
								}
							});
					return true;
				}
			});
		}
	}

	/**
	 * Deletes the moment at position on the server through DYNAMIC_DEL. Only a result of 1 toasts,
	 * removes that index from list, calls mContext.backward() when backAfter is true, and then
	 * refreshes. position must still index the same item when the response arrives.
	 */
	public void deleteMoment(final int position, final boolean backAfter) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("dynamicId", String.valueOf(list.get(position).getId()));
		CommonHttpRequest.request(ServerUrl.DYNAMIC_DEL, params, true,
				new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject.parseObject(response);
						int result = jsonObject.getIntValue("result");
						if (result == 1) {
							ToastUtils.show(mContext, "删除成功");
							list.remove(position);
							if (backAfter) {
								mContext.backward();
							}
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, true);
	}

	/**
	 * Chooses LIKE_CANCLE when agreed is 1 and LIKE_COMMIT otherwise. A result of 1 flips agreed
	 * between 0 and 1 and takes agreeCount from the server instead of counting locally. Any other
	 * result leaves the Moment unchanged, and a network failure shows net_error.
	 */
	private void like(final Moment moment) {
		final HashMap<String, String> likePram = new HashMap<>();
		likePram.put("dynamicId", String.valueOf(moment.getId()));
		String url;
		if (moment.getAgreed() == 1) {
			url = ServerUrl.LIKE_CANCLE;
		} else {
			url = ServerUrl.LIKE_COMMIT;
		}

		CommonHttpRequest.request(url, likePram, true,
				new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						LikeResult res = JSONObject.parseObject(response,
								LikeResult.class);
						int result = res.getResult();
						if (result == 1) {
							if (moment.getAgreed() == 1) {
								moment.setAgreed(0);
							} else {
								moment.setAgreed(1);
							}
							moment.setAgreeCount(res.getAgreeCount());
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(VolleyError error) {
						ToastUtils.show(mContext, R.string.net_error);
					}
				}, mContext, true);

	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// The same rule as the other feeds with the operands swapped: at curPage 2 of pageTotal 2
		// loading stops.
		return curPage < pageTotal;
	}

	@Override
	public Object getItem(int p) {
		return list.get(p);
	}

}
