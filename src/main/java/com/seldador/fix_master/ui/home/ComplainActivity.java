/*
 * Lets a worker either file a complaint about an order or give up an order, with the mode and
 * order id read from the launching intent. onCreate adjusts the labels for the mode, sets up a
 * list of preset reasons and fetches them from ForemanApi. Tapping a reason copies its text into
 * the edit box, and chooseSubmit sends that box's text. A successful submit shows a result dialog
 * whose button sets RESULT_OK and finishes, while the cancel button asks for confirmation before
 * finishing. The dialog field is shared by showResultDialog, onBackPressed and onDestroy.
 */
package com.seldador.fix_master.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.ComplainReasonListBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.ComplainListAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;

public class ComplainActivity extends BaseActivity {
	/**
	 * Values stored under the "mode" extra; onCreate and chooseSubmit treat any value other than
	 * MODE_COMPLAIN as cancel mode, while loadReasons changes the reason type only when the value
	 * equals MODE_CANCEL.
	 */
	public static int MODE_COMPLAIN = 1;
	public static int MODE_CANCEL=2;
	@Bind(R.id.edit_complain)
	protected EditText mEditComplain;
	@Bind(R.id.listview)
	protected RecyclerView mListView;
	@Bind(R.id.btn_submit)
	protected Button mBtnConfirm;
	@Bind(R.id.btn_cancel)
	protected Button mBtnCancel;

	private ComplainListAdapter adapter;
	private int orderId;
	private int mode;
	private AlertDialog dialog;

	/**
	 * Builds the extras a caller puts on the launching intent; the keys must match the ones
	 * onCreate reads with getIntExtra.
	 */
	public static Bundle buildArguments(int mode,int orderId){
		Bundle bundle=new Bundle();
		bundle.putInt("mode",mode);
		bundle.putInt("orderId",orderId);
		return  bundle;
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		// A missing "mode" extra falls back to complaint mode, and a missing order id falls back
		// to 0.
		mode = getIntent().getIntExtra("mode", MODE_COMPLAIN);
		orderId = getIntent().getIntExtra("orderId", 0);
		if(mode==MODE_COMPLAIN){
			setTitleText(getString(R.string.complain));
			mEditComplain.setHint(R.string.complain_content_tip);
			mBtnConfirm.setText(R.string.submit_complain);
			mBtnCancel.setText(R.string.cancel);
		}else{
			setTitleText(getString(R.string.cacel_order));
			mEditComplain.setHint("请说明放弃原因");
			mBtnConfirm.setText("确定");
			mBtnCancel.setText("取消");
		}
		initBackButton();
		mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
		// The adapter starts with no items; loadReasons fills it later through replaceAll.
		adapter = new ComplainListAdapter(null);
		// One TouchInterceptListener serves as both the list's touch listener and the adapter's
		// state listener, so both share its state.
		TouchInterceptListener listener = new TouchInterceptListener();
		mListView.setOnTouchListener(listener);
		adapter.setStateListener(listener);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Choosing a reason overwrites whatever the user typed with that reason's content,
				// which the user can still edit before submitting.
				ComplainReasonListBean.ComlainReasonBean bean = adapter.getItem(position);
				adapter.setSelectedPosition(position);
				mEditComplain.setText(bean.content);
			}
		});
		mListView.setAdapter(adapter);
		loadReasons();
	}
	@Override
	protected void onDestroy() {
		// Closes a result dialog that is still showing so it does not outlive the activity.
		DialogUtil.dismissDialog(dialog);
		super.onDestroy();
	}

	private void loadReasons(){
		showLoading();
		// Type 1 is requested by default and 3 only when mode equals MODE_CANCEL.
		int type=1;
		if(mode==MODE_CANCEL){
			type=3;
		}
		ForemanApi.getInstance().getComplainReasons(currentActivity, type, new BaseApiClient.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				hideLoading();
				ComplainReasonListBean bean = (ComplainReasonListBean) data;
				// An empty or missing list leaves the adapter unchanged rather than clearing it.
				if(!CommonUtils.isListEmpty(bean.list)){
					adapter.replaceAll(bean.list);
				}
			}
			@Override
			public void onFailure(String message) {
				hideLoading();
				showToast(message);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When dismissIfShowing reports that it closed the result dialog, back stops there;
		// otherwise the activity handles back as usual.
		if(!DialogUtil.dismissIfShowing(dialog)){
			super.onBackPressed();
		}
	}
	@OnClick(R.id.btn_submit)
	protected void chooseSubmit(){
		// The text is trimmed, so input of only spaces counts as empty and triggers a toast
		// instead of a request.
		final String comment=mEditComplain.getText().toString().trim();
		if(mode==MODE_COMPLAIN){
			if(TextUtils.isEmpty(comment)){
				showToast("请输入投诉内容");
			}else{
				showLoading();
				// hideLoading runs in both callbacks, so the loading indicator is taken down
				// however the request ends.
				ForemanApi.getInstance().submitOrderSuggestion(currentActivity, orderId, comment, new BaseApiClient.ResultCallback() {
					@Override
					public void onSuccess(Object data) {
						hideLoading();
						showResultDialog("投诉已提交","客服人员审核后将立即处理",true);
					}
					@Override
					public void onFailure(String message) {
						hideLoading();
						showToast(message);
					}
				});
			}
		}else{
			if(TextUtils.isEmpty(comment)){
				showToast("请输入放弃订单的理由");
			}else{
				showLoading();
				ForemanApi.getInstance().giveUpOrder(currentActivity,orderId,comment,new BaseApiClient.ResultCallback() {
					@Override
					public void onSuccess(Object data) {
						hideLoading();
						// success is true here as well, so confirming this dialog also returns
						// RESULT_OK to the caller.
						showResultDialog("订单已放弃","注：恶意放弃订单将会影响正常接单！",true);
					}

					@Override
					public void onFailure(String message) {
						hideLoading();
						showToast(message);
					}
				});
			}
		}
	}

    @OnClick(R.id.btn_cancel)
    protected void chooseCancel(){
	    // Confirming finishes without submitting anything and without setting a result.
	    showConfirmDialog("是否放弃该操作",new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			    hideAlertDialog();
			    finish();
		    }
	    });
    }

	/**
	 * The dialog is kept in the field so onBackPressed and onDestroy can close it; with success
	 * false the activity still finishes, just without RESULT_OK.
	 */
	private void showResultDialog(String title, String message, final boolean success){
		dialog = DialogUtil.createAlertDialog(currentActivity, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The outer field is named explicitly because the callback parameter called dialog
				// shadows it.
				ComplainActivity.this.dialog.dismiss();
				if(success){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		dialog.show();
	}
}
