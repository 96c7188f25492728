/*
 * Lets a merchant view and edit their profile, then submit it to the update endpoint. fetchData
 * loads the merchant's details into the form. It also fills a three-level province/city/area
 * picker from lists cached in GlobalVariables, building those lists from the area API first if any
 * is empty. The avatar comes from a camera or album upload, and the street address and its
 * location string come back from MapSearchAddressActivity. The string and id fields are shared
 * state: the load, the picker, the upload callback and the map result write them, and save() reads
 * them. setAddress matches against whichever merchant GlobalVariables holds when it runs, and
 * loadMerchantInfo replaces that merchant only when its response arrives.
 */
package com.evsatro.runfast.ui.personalInfo;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.PersonalInfoActivityBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.image.ImageLoader;
import com.evsatro.runfast.image.imageUploader.IImageUploader;
import com.evsatro.runfast.image.imageUploader.ImageUploader;
import com.evsatro.runfast.model.Address;
import com.evsatro.runfast.model.Merchant;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.network.RetrofitWrap;
import com.evsatro.runfast.network.exception.NetErrorException;
import com.evsatro.runfast.network.observers.ApiSubscriber;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.searchAddress.MapSearchAddressActivity;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivityNoP<PersonalInfoActivityBinding> implements View.OnClickListener {

    /**
     * Last merchant returned by getInfo; null until that response arrives.
     */
    private Merchant merchant;
    private MaterialAlertDialogBuilder builder;
    /**
     * Values that save() submits. They start empty, so save() rejects the form until
     * loadMerchantInfo or the user fills them.
     */
    private String merchant_name = "";
    /**
     * Account phone, shown read-only in tvAccount and set only from the loaded merchant.
     */
    private String tel = "";
    private String contact_tel = "";
    private String address = "";
    /**
     * Location string that goes with address; save() requires it, and onClick splits it to centre
     * the map search.
     */
    private String tag = "";
    /**
     * Sent as "photo"; it holds the loaded merchant's photo until an upload succeeds, and a failed
     * upload leaves it unchanged.
     */
    private String avatarUrl = "";

    /**
     * Built in initView, but its item lists are supplied only in setAddress, after the cached area
     * lists exist.
     */
    private OptionsPickerView optionsPickerView;
    /**
     * Positions in the province, city and area lists; 0 until setAddress finds a match.
     */
    private int provinceIndex, cityIndex, countyIndex;
    /**
     * Names of the chosen region. save() only checks that they are non-empty, while the ids below
     * are the values it sends.
     */
    private String strProvince = "", strCity = "", strCounty = "";
    /**
     * Null until the picker confirms a choice or setAddress finds the merchant's area.
     */
    private String provinceId, cityId, countyId;


    /**
     * Shared by takePhoto and selectFromAlbum; both report progress through iImageUploader.
     */
    private final ImageUploader imageUploader = new ImageUploader();
    /**
     * The progress dialog opens on start and is dismissed in onSuccess, onFail and onFinish, so it
     * closes whichever of those the uploader calls.
     */
    IImageUploader iImageUploader = new IImageUploader() {
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onSuccess(String url) {
            ImageLoader.loadImageFromHttp(PersonalInfoActivity.this, url, R.drawable.avatar, binding.ivAvatar);
            avatarUrl = url;
            dismissProgressDialog();
        }

        @Override
        public void onFail(String error) {
            toast(error);
            dismissProgressDialog();
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
        }
    };

    @Override
    protected PersonalInfoActivityBinding getViewBinding() {
        return PersonalInfoActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // All four clicks are routed through the onClick switch by view id.
        binding.ivAvatar.setOnClickListener(this);
        binding.tvCommonAddress.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        binding.rlHead.btnBack.setOnClickListener(this);
        binding.rlHead.tvTitle.setText("编辑资料");


        // 先构建一个pickerView
        optionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            strProvince = getProvinceItems().get(options1).getPickerViewText();
            // options2 indexes the cities of province options1, and options3 indexes the areas of
            // that city. For example, 2,0,3 reads cityItems[2][0] and areaItems[2][0][3]. getArea
            // gives every city at least one area, so options3 always has an entry to index.
            strCity = getCityItems().get(options1).get(options2).getName();
            strCounty = getAreaItems().get(options1).get(options2).get(options3).getName();

            provinceId = GlobalVariables.INSTANCE.getProvinceItems().get(options1).getId();
            cityId = getCityItems().get(options1).get(options2).getId();
            countyId = getAreaItems().get(options1).get(options2).get(options3).getId();

            binding.tvTest.setText(getProvinceItems().get(options1).getPickerViewText()
                    + "-" + getCityItems().get(options1).get(options2).getName()
                    + "-" + getAreaItems().get(options1).get(options2).get(options3).getName());
        })
                .isRestoreItem(true)
                .setCancelColor(Color.parseColor("#FFAFAFAF"))
                .setSubmitColor(Color.parseColor("#FF1F93FF"))
                .setTitleColor(Color.parseColor("#FF333333"))
                .setTitleBgColor(Color.WHITE)
                .setSubCalSize(16)
                .setOutSideCancelable(false)
                .setTitleSize(16)
                .setLineSpacingMultiplier(2f)
                .setItemVisibleCount(12)
                .setTitleText("选择地址")
                .build();

        // The picker is shown only when all five cached lists are non-empty, which is the same
        // check fetchData uses to decide whether to fetch areas.
        binding.tvTest.setOnClickListener(v -> {
            if (getProvinceItems().isEmpty() || getCityItems().isEmpty() || getAreaItems().isEmpty()
                    || getCityNameItems().isEmpty() || getAreaNameItems().isEmpty()) {
                toast("数据加载失败");
                return;
            }
            optionsPickerView.show();
        });
    }

    @Override
    protected void initVariables() {
        // Logs only the sizes of the cached lists, for debugging.
        Log.d("WJ", "2222 = "
                + GlobalVariables.INSTANCE.getProvinceItems().size()
                + " , " + GlobalVariables.INSTANCE.getCityItems().size()
                + " , " + GlobalVariables.INSTANCE.getAreaItems().size()
                + " , " + GlobalVariables.INSTANCE.getCityNameItems().size()
                + " , " + GlobalVariables.INSTANCE.getAreaNameItems().size());
    }

    @Override
    protected void fetchData() {
        // This request and the area setup below run independently, so either may finish first.
        loadMerchantInfo();
        if (getProvinceItems().isEmpty() || getCityItems().isEmpty() || getAreaItems().isEmpty()
                || getCityNameItems().isEmpty() || getAreaNameItems().isEmpty()) {
            getArea();
        } else {
            setAddress();
        }
    }

    /**
     * These accessors read process-wide lists, so area data fetched once is reused each time this
     * screen opens.
     */
    private List<ProvinceJsonBean> getProvinceItems() {
        return GlobalVariables.INSTANCE.getProvinceItems();
    }

    private List<List<ProvinceJsonBean.CityBean>> getCityItems() {
        return GlobalVariables.INSTANCE.getCityItems();
    }

    private List<List<String>> getCityNameItems() {
        return GlobalVariables.INSTANCE.getCityNameItems();
    }

    private List<List<List<ProvinceJsonBean.Area>>> getAreaItems() {
        return GlobalVariables.INSTANCE.getAreaItems();
    }

    private List<List<List<String>>> getAreaNameItems() {
        return GlobalVariables.INSTANCE.getAreaNameItems();
    }


    /**
     * Turns the API's province tree into four lists. cityItems[p] holds the cities of province p,
     * and areaItems[p][c] holds the areas of city c in province p. The name lists mirror them
     * position for position. For example, a province with two cities, the second without children,
     * adds two city entries and area names [[...],[""]].
     */
    private void getArea() {
        ApiSubscriber<ArrayList<ProvinceJsonBean>> areaSubscriber = RetrofitWrap.Companion.getApi().getArea().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<ArrayList<ProvinceJsonBean>>() {

                    @Override
                    protected void onFail(NetErrorException e) {
                        // On failure the lists stay empty, so tapping tvTest shows the
                        // load-failure toast instead of the picker.
                        super.onFail(e);
                    }

                    @Override
                    protected void onSuccess(ArrayList<ProvinceJsonBean> t) {
                        // The province list is replaced, but the other four are appended to, so
                        // their positions match the provinces only when they start empty.
                        GlobalVariables.INSTANCE.setProvinceItems(t);

                        for (ProvinceJsonBean provinceItem : t) {
                            ArrayList<ProvinceJsonBean.CityBean> cityItems = new ArrayList<>();
                            ArrayList<String> cityNameItems = new ArrayList<>();
                            ArrayList<List<ProvinceJsonBean.Area>> areaItems = new ArrayList<>();
                            ArrayList<List<String>> areaNameItems = new ArrayList<>();
                            for (ProvinceJsonBean.CityBean cityItem : provinceItem.getChildren()) {
                                cityItems.add(cityItem);
                                cityNameItems.add(cityItem.getName());

                                ArrayList<ProvinceJsonBean.Area> areaList = new ArrayList<>();
                                ArrayList<String> areaNameList = new ArrayList<>();
                                if (cityItem.getChildren() == null || cityItem.getChildren().isEmpty()) {
                                    // placeholder so every city has at least one area entry
                                    areaList.add(new ProvinceJsonBean.Area());
                                    // The empty name keeps the name list the same length as the
                                    // Area list.
                                    areaNameList.add("");
                                } else {
                                    for (ProvinceJsonBean.Area countyItem : cityItem.getChildren()) {
                                        areaList.add(countyItem);
                                        areaNameList.add(countyItem.getName());
                                    }
                                }

                                areaItems.add(areaList);
                                areaNameItems.add(areaNameList);
                            }
                            GlobalVariables.INSTANCE.getCityItems().add(cityItems);
                            GlobalVariables.INSTANCE.getAreaItems().add(areaItems);
                            GlobalVariables.INSTANCE.getCityNameItems().add(cityNameItems);
                            GlobalVariables.INSTANCE.getAreaNameItems().add(areaNameItems);
                        }
                        // Runs on the main thread after every list is filled, so the picker
                        // receives complete data.
                        setAddress();
                    }
                });
        composite.add(areaSubscriber);

    }

    /**
     * Fills the form and the submit fields from getInfo. It also stores the merchant globally,
     * where setAddress and the back checks read it.
     */
    private void loadMerchantInfo() {
        composite.add(RetrofitWrap.Companion.getApi().getInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<Merchant>() {
                    @Override
                    protected void onSuccess(Merchant merchant) {
                        GlobalVariables.INSTANCE.setMerchant(merchant);
                        PersonalInfoActivity.this.merchant = merchant;
                        // Only IllegalArgumentException is caught, so a rejected photo URL does
                        // not stop the form fields below from being filled.
                        try {
                            ImageLoader.loadImageFromHttp(PersonalInfoActivity.this, PersonalInfoActivity.this.merchant.getPhoto(), R.drawable.avatar, binding.ivAvatar);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        avatarUrl = PersonalInfoActivity.this.merchant.getPhoto();

                        binding.etName.setText(PersonalInfoActivity.this.merchant.getMerchant_name());
                        merchant_name = PersonalInfoActivity.this.merchant.getMerchant_name();
                        binding.tvAccount.setText(PersonalInfoActivity.this.merchant.getTel());
                        tel = PersonalInfoActivity.this.merchant.getTel();
                        binding.etContact.setText(PersonalInfoActivity.this.merchant.getContact_tel());
                        contact_tel = PersonalInfoActivity.this.merchant.getContact_tel();
                        binding.tvCommonAddress.setText(PersonalInfoActivity.this.merchant.getAddress());
                        address = PersonalInfoActivity.this.merchant.getAddress();
                        // tag is not shown on screen; it is kept for save() and for centring the
                        // map search.
                        tag = PersonalInfoActivity.this.merchant.getTag();
                    }
                }));
    }

    /**
     * Hands the cached name lists to the picker, then preselects the merchant's saved area when
     * its names are found.
     */
    private void setAddress() {
        List<ProvinceJsonBean> options1Items = getProvinceItems();// 选项1
        List<List<String>> options2Items = getCityNameItems();// 选项2
        List<List<List<String>>> options3Items = getAreaNameItems();// 选项3
        optionsPickerView.setPicker(options1Items, options2Items, options3Items);

        // The city is looked up in the found province's list and the area in the found city's
        // list; the position is taken only when all three names are found.
        boolean found = false;
        for (int p = 0; p < getProvinceItems().size(); p++) {
            if (!GlobalVariables.INSTANCE.getMerchant().getProvince_name().equals(getProvinceItems().get(p).getName())) continue;
            List<ProvinceJsonBean.CityBean> cityItem = getCityItems().get(p);
            for (int c = 0; c < cityItem.size(); c++) {
                if (!GlobalVariables.INSTANCE.getMerchant().getCity_name().equals(cityItem.get(c).getName())) continue;
                List<ProvinceJsonBean.Area> areas = getAreaItems().get(p).get(c);
                for (int a = 0; a < areas.size(); a++) {
                    // The loops do not stop at a match, so if names repeat, the last matching
                    // position wins.
                    if (GlobalVariables.INSTANCE.getMerchant().getArea_name().equals(areas.get(a).getName())) {
                        provinceIndex = p;
                        cityIndex = c;
                        countyIndex = a;
                        found = true;
                    }
                }
            }
        }
        Log.d("WJ", "setAddress() called" + provinceIndex + " " + cityIndex + " " + countyIndex);
        // With no match, the index fields and chosen names keep their earlier values. On a first
        // load the names are still empty, so save() reports the form as incomplete until the user
        // picks a region.
        if (!found) {
            binding.tvTest.setText("请选择");
            binding.tvTest.setTextColor(getResources().getColor(R.color.color_999999, null));
        } else {
            strProvince = getProvinceItems().get(provinceIndex).getPickerViewText();
            strCity = getCityItems().get(provinceIndex).get(cityIndex).getName();
            strCounty = getAreaItems().get(provinceIndex).get(cityIndex).get(countyIndex).getName();

            provinceId = GlobalVariables.INSTANCE.getProvinceItems().get(provinceIndex).getId();
            cityId = getCityItems().get(provinceIndex).get(cityIndex).getId();
            countyId = getAreaItems().get(provinceIndex).get(cityIndex).get(countyIndex).getId();

            binding.tvTest.setText(getProvinceItems().get(provinceIndex).getName()
                    + "-" + getCityItems().get(provinceIndex).get(cityIndex).getName()
                    + "-" + getAreaItems().get(provinceIndex).get(cityIndex).get(countyIndex).getName());

            // Makes the picker open at the merchant's current area rather than the first entry.
            optionsPickerView.setSelectOptions(provinceIndex, cityIndex, countyIndex);
        }

    }

    private void save() {
        merchant_name = binding.etName.getText().toString().trim();
        contact_tel = binding.etContact.getText().toString().trim();

        // 至少有七位数
        if (contact_tel.length() < 7) {
            // Length is checked first, so an empty contact gets this message rather than the
            // incomplete-form one. The count is of characters after trimming; for example,
            // "1234567" passes.
            CommonUtils.toast("联系电话输入不正确");
            return;
        }

        // Every one of these must be non-empty. avatarUrl and the region ids are not checked here.
        if (TextUtils.isEmpty(merchant_name) ||
                TextUtils.isEmpty(tel) ||
                TextUtils.isEmpty(strProvince) ||
                TextUtils.isEmpty(strCity) ||
                TextUtils.isEmpty(strCounty) ||
                TextUtils.isEmpty(address) ||
                TextUtils.isEmpty(tag) ||
                TextUtils.isEmpty(contact_tel)) {
            CommonUtils.toast("请将信息填写完整");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("merchant_name", merchant_name);
        params.put("tel", tel);
        params.put("contact_tel", contact_tel);

        // The ids, not the names, are what the server receives for the region.
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("area", countyId);

        params.put("address", address);
        params.put("tag", tag);
        params.put("photo", avatarUrl);

        // Both callbacks dismiss this dialog, so it closes on success, HTTP error or bad JSON.
        showProgressDialog();
        OkHttpUtils.post()
                .url(UrlConstants.UPDATE_MERCHANT)
                .tag(PersonalInfoActivity.class)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 counts as success; any other code shows the server's
                            // message, and unparseable JSON shows the network-error toast.
                            if (jsonObject.getInt("code") == 200) {
                                CommonUtils.toast("商户信息修改成功！");
                                // Posts GET_MERCHANT_INFO on the default EventBus before closing
                                // this screen.
                                EventBus.getDefault().post(new MessageEvent<>(EventAction.GET_MERCHANT_INFO));
                                finish();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    /**
     * The dialog builder is created on first use and reused. Choice 0 opens the camera, 1 opens
     * the album and 2 dismisses the dialog.
     */
    private void changePhoto() {
        if (builder == null) {
            String[] data = {"拍照", "从相册选择", "取消"};
            builder = new MaterialAlertDialogBuilder(this);
            builder.setItems(data, (dialog, i) -> {
                switch (i) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        selectFromAlbum();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            });
        }
        builder.show();
    }

    private void takePhoto() {
        imageUploader.uploadImageFromCubCamera(PersonalInfoActivity.this, 300, 300, iImageUploader);
    }

    private void selectFromAlbum() {
        imageUploader.uploadImageCubFromAlbum(PersonalInfoActivity.this, 300, 300, iImageUploader);
    }

    /**
     * Handles the map search started from onClick; the request code must match the one passed
     * there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000001) {
                String name = data.getStringExtra("name");
                String address = data.getStringExtra("address");
                String tag = data.getStringExtra("tag");
                // A result without a tag is ignored, so the previous address and tag stay in
                // place.
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                // The place name is preferred, and the raw address string is used only when the
                // name is empty.
                binding.tvCommonAddress.setText(TextUtils.isEmpty(name) ? address : name);
                this.address = TextUtils.isEmpty(name) ? address : name;
                this.tag = tag;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                changePhoto();
                break;

            case R.id.tv_common_address:
                Intent intent = new Intent(this, MapSearchAddressActivity.class);
                // The current location is passed for preselection only when both the address and
                // its location string are present.
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(tag)) {
                    Address address = new Address();
                    address.setName(this.address);
                    // tag holds "longitude,latitude"
                    String[] split = this.tag.split(",");
                    // LatLng takes latitude first, so the second part goes first. For example, tag
                    // "116.4,39.9" gives LatLng(39.9, 116.4).
                    address.setLatLng(new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0])));
                    intent.putExtra("addressSelect", address);
                }
                startActivityForResult(intent, 10000001);
                break;

            case R.id.btn_save:
                save();
                break;

            // Leaving is blocked while the global merchant has no address; onBackPressed applies
            // the same check.
            case R.id.btn_back:
                if (GlobalVariables.INSTANCE.getMerchant().getAddress() == null || GlobalVariables.INSTANCE.getMerchant().getAddress().isEmpty()) {
                    CommonUtils.toast("请完善资料");
                } else {
                    finish();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (GlobalVariables.INSTANCE.getMerchant().getAddress() == null || GlobalVariables.INSTANCE.getMerchant().getAddress().isEmpty()) {
            CommonUtils.toast("请完善资料");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any save request still pending, using the same tag that save() attached to it.
        OkHttpUtils.getInstance().cancelTag(PersonalInfoActivity.class);
        super.onDestroy();
    }
}
