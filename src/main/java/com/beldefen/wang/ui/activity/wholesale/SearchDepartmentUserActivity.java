/*
 * Lets the user search a company's department users and hand one back to the calling screen. On
 * start it loads a list of strings and shows them as tappable tags in the `ll` panel. The search
 * box drives the rest. Empty text shows the tag panel. Any other text hides the panel, empties the
 * result list and requests matching users for the trimmed text. Tapping a tag fills the box, which
 * starts that search. Tapping a result returns it with RESULT_OK and closes the screen. Both
 * requests run on the io scheduler and deliver to the main thread, where every view change
 * happens.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.wholesale.DepartmentUserAdapter;
import com.beldefen.wang.ui.bean.wholesale.DepartmentUserBean;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ClearEditText;
import com.beldefen.wang.widget.tagview.TagContainerLayout;
import com.beldefen.wang.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchDepartmentUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter is built on this same list object, so it is cleared or filled in place and then
     * followed by notifyDataSetChanged; replacing the reference would leave the adapter showing a
     * stale list.
     */
    List<DepartmentUserBean> listDepartmentUser=Collections.synchronizedList(new ArrayList<DepartmentUserBean>());
    private ImageView back;
    private ClearEditText etSearch;
    private String mCompanyId;
    private LinearLayout ll;
    private TagContainerLayout mTagContainerLayout;
    private TextView tv;
    private ListView listView;
    private DepartmentUserAdapter mDepartmentUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_departmentuser);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, mCompanyId stays null and is sent that way in both
            // requests.
            mCompanyId = intent.getStringExtra("company_id");
        }
        initView();
        // An empty type fetches the tag strings for the initial panel.
        searchuserlogs("");
    }

    private void searchuserlogs(String type) {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .searchuserlogs(Params.getUserToken(mContext),mCompanyId,type)
                .flatMap(new NetWorkResultFunc2<List<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<String>>(mContext){
                    @Override
                    public void onNext(List<String> list) {
                        if (list != null&&list.size()>0){
                            mTagContainerLayout.setTags(list);
                            // The response can arrive after the user has begun typing, so the
                            // panel is only revealed while the box is still empty; otherwise it
                            // would cover the result list.
                            if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                                ll.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // A null or empty list hides the panel instead of showing an empty tag
                            // area.
                            ll.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request also hides the panel, so no stale tags stay visible
                        // after an error.
                        ll.setVisibility(View.GONE);
                    }
                });
    }
    private void searchdepartmentuser(final String search) {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .searchdepartmentuser(Params.getUserToken(mContext),mCompanyId,search)
                .flatMap(new NetWorkResultFunc2<List<DepartmentUserBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DepartmentUserBean>>(mContext){
                    @Override
                    public void onNext(List<DepartmentUserBean> list) {
                        // Responses can return out of order while the user types. A result whose
                        // query no longer matches the current trimmed text is dropped. For
                        // example, a reply for "ab" arriving after the box reads "abc" is ignored.
                        if (!search.equals(etSearch.getText().toString().trim())) {
                            return;
                        }
                        // An empty reply leaves the list untouched, but afterTextChanged has
                        // already cleared it for this query, so nothing is shown.
                        if (list != null&&list.size()>0){
                            listDepartmentUser.clear();
                            listDepartmentUser.addAll(list);
                            mDepartmentUserAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        ll = (LinearLayout) findViewById(R.id.ll);
        mTagContainerLayout = (TagContainerLayout) findViewById(R.id.mTagContainerLayout);
        tv = (TextView) findViewById(R.id.tv);
        listView = (ListView) findViewById(R.id.list_view);
        mDepartmentUserAdapter = new DepartmentUserAdapter(mContext, listDepartmentUser);
        listView.setAdapter(mDepartmentUserAdapter);
        tv.setOnClickListener(this);
        back.setOnClickListener(this);
        mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Setting the text triggers afterTextChanged, which hides the panel and runs the
                // search for the tag text.
                etSearch.setText(text);
                // Puts the cursor after the inserted text.
                etSearch.setSelection(text.length());
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Reads through the adapter, which is backed by listDepartmentUser, so the
                // position maps to the bean currently displayed.
                DepartmentUserBean mDepartmentUserBean= (DepartmentUserBean) mDepartmentUserAdapter.getItem(position);
                Intent intent=new Intent();
                intent.putExtra("DepartmentUserBean",mDepartmentUserBean);
                // The caller receives the chosen bean under the "DepartmentUserBean" extra.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sou_text = s.toString().trim();
                // Old results are cleared at once on every edit, so nothing from the previous
                // query stays visible while the new request is pending.
                listDepartmentUser.clear();
                mDepartmentUserAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(sou_text)) {
                    ll.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    ll.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The trimmed text is passed on and later compared in onNext to discard
                    // outdated replies.
                    searchdepartmentuser(sou_text);
                }
            }
        });
    }



    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv:
                // Hides the panel right away. The "del" request's onNext shows it again only if it
                // returns a non-empty list while the box is empty.
                ll.setVisibility(View.GONE);
                searchuserlogs("del");
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
