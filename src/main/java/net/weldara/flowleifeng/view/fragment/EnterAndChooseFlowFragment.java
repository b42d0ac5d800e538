/*
 * Runs a phone-number entry screen that has its own on-screen keypad and a grid of data plans.
 * Keypad taps, the backspace key and contact picks all edit mET_Tel, and mTextWatcher reacts to
 * each change. When the value has 13 characters and OperatorNumberUtil accepts it as a mobile
 * number, the watcher starts the base class's prefix lookup and plan query, slides the keypad away
 * and shows the grid; any other value empties the plan list. Overridden AbsChooseFlowFragment
 * hooks fill the grid, label the number's place and operator, and switch between the loading and
 * failure views. Tapping a plan stores it in entity and calls order(), and a successful order id
 * then passes the number, the plan and mPhonePlace to BuyFlowActivity.replaceFragment.
 */
package net.weldara.flowleifeng.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;

import net.sylatec.android.util.NetworkUtil;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBFlowEntity;
import net.weldara.flowleifeng.model.entity.ServerPhonePlEntity;
import net.weldara.flowleifeng.model.utils.OperatorNumberUtil;
import net.weldara.flowleifeng.model.utils.ToastUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.view.abs.AbsChooseFlowFragment;
import net.weldara.flowleifeng.view.activity.BuyFlowActivity;
import net.weldara.flowleifeng.view.adapter.FlowGridViewAdapter;
import net.weldara.flowleifeng.view.custom.MyGridView;
import net.weldara.flowleifeng.view.custom.NumTextView;
import net.weldara.flowleifeng.view.custom.TelEdittext;

public class EnterAndChooseFlowFragment extends AbsChooseFlowFragment implements View.OnClickListener, View.OnTouchListener {
    private TelEdittext mET_Tel;//电话号码输入框
    /**
     * Container for the backspace key. It uses a touch listener rather than a click listener, so
     * mTV_Num_X can show a pressed background between finger down and finger up.
     */
    private RelativeLayout mRL_Num_X;
    private TextView mTV_contact, //联系人
            mTV_Unnetwork, //无网络提示
            mTV_Unnetwork_Text, //无网络提示
            mTV_Unnetwork_Hint, //无网络提示
            mTV_Num_X, mTV_Flow_Refresh, mTV_Num_Place, mTV_Choose_Flow, mTV_Wrongnum_Hint;
    private NumTextView mTV_Num_One, mTV_Num_Twe, mTV_Num_Three, mTV_Num_Four, mTV_Num_Five, mTV_Num_Six, mTV_Num_Serven, mTV_Num_Eight,
            mTV_Num_Night, mTV_Num_Zero, mTV_Num_C;
    private MyGridView mGV_FlowList;
    private LinearLayout mLL_Numlayout, mLL_Choose_Flow, mLL_Indicate;
    /**
     * Tracks whether mLL_Numlayout is in its laid-out position. It starts true because the keypad
     * is untranslated when the layout is inflated.
     */
    private boolean iskeyboardShow = true;
    /**
     * Recreated on every setGVApater call. dealNullNumber and changeItemColor only notify it after
     * changing entities in place.
     */
    private FlowGridViewAdapter mGVAdapater;
    private TextView mTV_Loading_Text;
    private ImageView mIV_Loading;
    /**
     * Reloaded on each startAnimation call; stopAnimation clears it from mIV_Loading.
     */
    private Animation operatingAnim = null;
    /**
     * The plan the user last tapped in the grid. getOrderIdState reads it when the order id
     * arrives, and on success does nothing while it is still null.
     */
    private DBFlowEntity entity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pMainLayout belongs to the base class. Views are bound and listeners attached before
        // init() runs.
        pMainLayout = inflater.inflate(R.layout.fragment_enter_num, container, false);
        initView();
        init();
        return pMainLayout;
    }

    private void initView() {
        mRL_Num_X = (RelativeLayout) pMainLayout.findViewById(R.id.rl_num_x);
        mTV_Num_X = (TextView) pMainLayout.findViewById(R.id.tv_num_x);
        mET_Tel = (TelEdittext) pMainLayout.findViewById(R.id.et_phonenum);
        mTV_Num_One = (NumTextView) pMainLayout.findViewById(R.id.tv_num_one);
        mTV_Num_Twe = (NumTextView) pMainLayout.findViewById(R.id.tv_num_two);
        mTV_Num_Three = (NumTextView) pMainLayout.findViewById(R.id.tv_num_three);
        mTV_Num_Four = (NumTextView) pMainLayout.findViewById(R.id.tv_num_four);
        mTV_Num_Five = (NumTextView) pMainLayout.findViewById(R.id.tv_num_five);
        mTV_Num_Six = (NumTextView) pMainLayout.findViewById(R.id.tv_num_six);
        mTV_Num_Serven = (NumTextView) pMainLayout.findViewById(R.id.tv_num_serven);
        mTV_Num_Eight = (NumTextView) pMainLayout.findViewById(R.id.tv_num_eight);
        mTV_Num_Night = (NumTextView) pMainLayout.findViewById(R.id.tv_num_night);
        mTV_Num_Zero = (NumTextView) pMainLayout.findViewById(R.id.tv_num_zero);
        mTV_Num_C = (NumTextView) pMainLayout.findViewById(R.id.tv_num_c);
        mTV_contact = (TextView) pMainLayout.findViewById(R.id.tv_contact);
        mGV_FlowList = (MyGridView) pMainLayout.findViewById(R.id.gv_flowlist);
        mLL_Numlayout = (LinearLayout) pMainLayout.findViewById(R.id.ll_numlayout);
        mTV_Wrongnum_Hint = (TextView) pMainLayout.findViewById(R.id.tv_wrongnum_hint);
        mLL_Choose_Flow = (LinearLayout) pMainLayout.findViewById(R.id.ll_choose_flow);
        mLL_Indicate = (LinearLayout) pMainLayout.findViewById(R.id.ll_indicate);
        mTV_Choose_Flow = (TextView) pMainLayout.findViewById(R.id.tv_choose_flow);
        mTV_Num_Place = (TextView) pMainLayout.findViewById(R.id.tv_num_place);
        mTV_Loading_Text = (TextView) pMainLayout.findViewById(R.id.tv_loading_text);
        mIV_Loading = (ImageView) pMainLayout.findViewById(R.id.iv_loading);
        mTV_Flow_Refresh = (TextView) pMainLayout.findViewById(R.id.tv_flow_refresh);
        mTV_Unnetwork = (TextView) pMainLayout.findViewById(R.id.tv_unnetwork);
        mTV_Unnetwork_Text = (TextView) pMainLayout.findViewById(R.id.tv_unnetwork_text);
        mTV_Unnetwork_Hint = (TextView) pMainLayout.findViewById(R.id.tv_unnetwork_hint);

        // Keeps the system keyboard away, so only the custom keypad and contact picks edit the
        // number.
        disableShowSoftInput(mET_Tel);

        setLongClick(mET_Tel);
        mRL_Num_X.setOnTouchListener(this);
        mTV_Num_One.setOnClickListener(this);
        mTV_Num_Twe.setOnClickListener(this);
        mTV_Num_Three.setOnClickListener(this);
        mTV_Num_Four.setOnClickListener(this);
        mTV_Num_Five.setOnClickListener(this);
        mTV_Num_Six.setOnClickListener(this);
        mTV_Num_Serven.setOnClickListener(this);
        mTV_Num_Eight.setOnClickListener(this);
        mTV_Num_Night.setOnClickListener(this);
        mTV_Num_Zero.setOnClickListener(this);
        mTV_Num_C.setOnClickListener(this);
        mTV_contact.setOnClickListener(this);
        mET_Tel.setOnClickListener(this);
        mTV_Flow_Refresh.setOnClickListener(this);
        mGV_FlowList.setOnItemClickListener(mOnItemClickListener);
        // Every edit passes through this watcher synchronously, whether it comes from a keypad
        // key, backspace, a contact pick or setText.
        mET_Tel.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                openContact();
                break;
            case R.id.et_phonenum:
                // Tapping the field only slides the custom keypad back into place.
                openKeyboard();
                break;
            case R.id.tv_flow_refresh://刷新
                // Refresh restarts loading only when a connection exists. Otherwise it shows a
                // toast and leaves the failure views as they are.
                if (NetworkUtil.isNetworkAvaliable(getActivity())) {
                    setLoading();
                    requestFlowList();
                } else {
                    ToastUtils.getInstance().showShortToast(getActivity(), getResources().getString(R.string.network));
                }
                break;
            case R.id.tv_num_one:
                setNumText("1");
                break;
            case R.id.tv_num_two:
                setNumText("2");
                break;
            case R.id.tv_num_three:
                setNumText("3");
                break;
            case R.id.tv_num_four:
                setNumText("4");
                break;
            case R.id.tv_num_five:
                setNumText("5");
                break;
            case R.id.tv_num_six:
                setNumText("6");
                break;
            case R.id.tv_num_serven:
                setNumText("7");
                break;
            case R.id.tv_num_eight:
                setNumText("8");
                break;
            case R.id.tv_num_night:
                setNumText("9");
                break;
            case R.id.tv_num_c:
                // Clearing the field fires mTextWatcher first. dealNullNumber(true) runs
                // afterwards, so the line color ends in the state used for a cleared field.
                mET_Tel.setText("");
                dealNullNumber(true);
                break;
            case R.id.tv_num_zero:
                setNumText("0");
                break;

            default:
                break;
        }
    }

    /**
     * 处理输入框为空的情况
     * @param isClickC 是否点击C
     */
    private void dealNullNumber(boolean isClickC) {
        // The C key and an emptied field pass false to changeLineColor. An invalid or incomplete
        // number passes true.
        if (isClickC) {
            mET_Tel.changeLineColor(false);
        } else {
            mET_Tel.changeLineColor(true);
        }
        // Clears the shared list in place so the existing adapter shows an empty grid. This is
        // skipped before the first plan list has been loaded.
        if (entities != null && mGVAdapater != null) {
            entities.clear();
            mGVAdapater.notifyDataSetChanged();
        }
        // Callers that need the wrong-number hint to stay visible must show it after this call, as
        // mTextWatcher does.
        mTV_Wrongnum_Hint.setVisibility(View.GONE);
        mTV_Num_Place.setVisibility(View.GONE);
    }

    private void setNumText(String num) {
        // getSelectionStart returns -1 when the field has no selection, and that case falls
        // through to append. Example: with text "138", the cursor at 1 and key "5", the result is
        // "1538"; with the cursor at 3 the digit is appended.
        int cursorLength = mET_Tel.getSelectionStart();
        Editable edit = mET_Tel.getEditableText();//获取EditText的文字
        if (cursorLength >= 0 && cursorLength < edit.length()) {
            edit.insert(cursorLength, num);//光标所在位置插入文字
        } else {
            edit.append(num);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The two drawables give the backspace key a pressed look from finger down to
                // finger up.
                mTV_Num_X.setBackgroundResource(R.drawable.buyflow_num_x_off);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                mTV_Num_X.setBackgroundResource(R.drawable.buyflow_num_x_on);
                cutNumOne();
                break;
            default:
                break;
        }
        // Returning false leaves the event to the container's own handling. Deletion happens only
        // on ACTION_UP, so one press removes one character.
        return false;
    }

    private void cutNumOne() {
        // numLength and cursorLength are measured on the untrimmed text, while the substrings
        // below are taken from the trimmed copy.
        int numLength = mET_Tel.getText().length();
        int cursorLength = mET_Tel.getSelectionStart();
        String number = mET_Tel.getText().toString().trim();
        // With the cursor at the end, the last character is removed. With the cursor at 0 and
        // other text present, nothing is removed.
        if (cursorLength == numLength) {
            if (!TextUtils.isEmpty(number)) {
                number = number.substring(0, number.length() - 1);
                mET_Tel.setText(number);
                mET_Tel.setSelection(mET_Tel.getText().length());
            }
        } else if (!TextUtils.isEmpty(number) && cursorLength > 0) {
            char c = mET_Tel.getText().toString().charAt(cursorLength - 1);
            String str = String.valueOf(c);
            // When the cursor sits right after a separator space, the space and the digit before
            // it are removed together. Example: "138 1234" with the cursor at 4 gives "13" +
            // "1234" = "131234", and the cursor moves to 2.
            if (" ".equals(str)) {
                String strLeft = number.substring(0, cursorLength - 2);
                String strRight = number.substring(cursorLength, number.length());
                number = strLeft + strRight;
                mET_Tel.setText(number);
                mET_Tel.setSelection(cursorLength - 2);
            } else {
                // Otherwise only the character left of the cursor goes. Example: "1381234" with
                // the cursor at 3 becomes "131234", and the cursor moves to 2.
                String strLeft = number.substring(0, cursorLength - 1);
                String strRight = number.substring(cursorLength, number.length());
                number = strLeft + strRight;
                mET_Tel.setText(number);
                mET_Tel.setSelection(cursorLength - 1);
            }
        }
        // Resets the line color once the last character is gone. Each setText above has already
        // run mTextWatcher.
        if (TextUtils.isEmpty(number)) {
            mET_Tel.changeLineColor(false);
        }
    }

    private void openContact() {
        try {
            // Request code 100 is matched in onActivityResult. If no activity handles the pick
            // intent, the exception is only printed.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri contactData = data.getData();
            // managedQuery leaves this cursor's lifecycle to the activity, so only the phone
            // cursor is closed here.
            Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            Cursor phone = null;
            try {
                // The chosen contact's _ID is concatenated into the selection, so the phone query
                // returns every number stored for that contact.
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Each of the contact's numbers is written to the field in turn, so with several
                // numbers the last one stays. A null number returns at once, and finally still
                // closes the cursor.
                while (phone.moveToNext()) {
                    String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (null == usernumber) {
                        return;
                    }
                    usernumber = dealNumberSpace(usernumber);
                    mET_Tel.setText(usernumber);
                    // Runs after setText has already passed the value through mTextWatcher, so the
                    // watcher does not hide again the wrong-number hint shown here.
                    dealChooseConcact(usernumber);
                    // Puts the cursor after the last character so keypad digits append.
                    mET_Tel.setSelection(usernumber.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (phone != null) {
                    phone.close();
                }
            }
        }
    }

    /**
     * 处理号码的空格之类的
     */
    private String dealNumberSpace(String usernumber) {
        // Spaces and hyphens are removed, then the digits are grouped 3, 4 and the rest; both
        // ranges of the second branch together mean a length of 7 or more. Example:
        // "138-1234-5678" becomes "13812345678" and then "138 1234 5678" (13 characters). "12345"
        // becomes "123 45", and fewer than 3 characters give "".
        String number = usernumber.replaceAll(" ", "").replace("-", "");
        int length = number.length();
        if (length >= 3 && length < 7) {//3xx
            number = number.substring(0, 3) + " " + number.substring(3, number.length());
        } else if ((length >= 7 && length < 11) || length >= 11) {//3xx xxxx
            number = number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7, number.length());
        } else {
            number = "";
        }
        return number;
    }

    /**
     * 处理选择联系人的号码输入错误
     */
    private void dealChooseConcact(String usernumber) {
        // 13 characters is the length of a formatted 11-digit number such as "138 1234 5678".
        // Shorter or non-numeric values show the hint and hide the place label; valid values
        // change nothing here.
        if (usernumber.length() < 13 || !Utils.isNumeric(usernumber.replaceAll(" ", ""))) {
            mTV_Wrongnum_Hint.setVisibility(View.VISIBLE);
            mTV_Num_Place.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored so that getOrderIdState can read this plan's flow, price and area name when
            // the order id comes back.
            entity = entities.get(position);
            // The number reaches order() with every space removed, for example "13812345678".
            order(entity.getAreaCode(), mET_Tel.getText().toString().trim().replace(" ", ""), entity.getSetCode());
            changeItemColor(position);
        }
    };

    /**
     * 设置item的选中颜色
     */
    private void changeItemColor(int position) {
        // Unchecks every plan before checking the tapped one, so at most one plan stays
        // highlighted.
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setChecked(false);
        }
        entities.get(position).setChecked(true);
        mGVAdapater.notifyDataSetChanged();
    }

    /**
     * 显示数字键盘
     */
    public void openKeyboard() {
        if (!iskeyboardShow) {
            // A translationY of 0 returns the keypad to its laid-out position.
            ViewHelper.setTranslationY(mLL_Numlayout, 0);
            iskeyboardShow = true;
        }
    }

    /**
     * 隐藏数字键盘
     */
    public void closeKeyboard() {
        if (iskeyboardShow) {
            // Shifting the keypad down by its own height moves it out of view. getHeight is 0
            // before layout, so a call made then moves nothing.
            ViewHelper.setTranslationY(mLL_Numlayout, mLL_Numlayout.getHeight());
            iskeyboardShow = false;
        }
    }

    /**
     * 获取键盘状态
     */
    public boolean isKeyboardOpen() {
        return iskeyboardShow;
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = mET_Tel.getText().toString();
            // Any character other than digits and spaces empties the field, which fires this
            // watcher again with the empty text.
            if (!Utils.isNumeric(text.replaceAll(" ", ""))) {
                mET_Tel.setText("");
            } else if (text.length() == 13 && Utils.isNumeric(text.replaceAll(" ", ""))) {
                boolean isMobileNum = OperatorNumberUtil.isMobileNO(text, 0);
                if (isMobileNum) {//正确手机号
                    getPhonePrefix(text);
                    int index = OperatorNumberUtil.whickOperator(text);
                    queryAllFlowEntity(index, true);
                    closeKeyboard();
                    mTV_Wrongnum_Hint.setVisibility(View.GONE);
                    mET_Tel.changeLineColor(false);
                    changeViewState();
                } else {
                    dealNullNumber(false);
                    // Shown after dealNullNumber because that call hides the hint.
                    mTV_Wrongnum_Hint.setVisibility(View.VISIBLE);
                }
            } else {
                // Shorter or longer values clear the plan list, so a plan can only be chosen while
                // a complete, accepted number is in the field.
                dealNullNumber(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private void changeViewState() {
        mLL_Choose_Flow.setVisibility(View.VISIBLE);
        mGV_FlowList.setVisibility(View.VISIBLE);
        // Switches the step indicator to its second drawable and turns the step title white.
        mLL_Indicate.setBackgroundResource(R.drawable.enter_two);
        mTV_Choose_Flow.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * 开始loading动画
     */
    private void startAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        operatingAnim.setInterpolator(new LinearInterpolator());
        mIV_Loading.startAnimation(operatingAnim);
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        mIV_Loading.clearAnimation();
    }

    private Comparator<DBFlowEntity> mComparator = new Comparator<DBFlowEntity>() {
        @Override
        public int compare(DBFlowEntity lhs, DBFlowEntity rhs) {
            // Sorts by flow in ascending order. Example: a plan with 30 comes before one with 100,
            // because 30 - 100 is negative. Equal flows return 0 and keep their order, since
            // Collections.sort is stable.
            if (lhs.getFlow() != rhs.getFlow()) {
                return lhs.getFlow() - rhs.getFlow();
            }
            return 0;
        }
    };

    /**
     * 显示gridview
     */
    @Override
    protected void setGVApater() {
        if (entities != null) {
            // Sorts the shared list in place before the new adapter wraps it, so onItemClick
            // positions index the sorted order.
            Collections.sort(entities, mComparator);
            // notifyDataSetChanged runs on the new adapter before setAdapter, and the grid reads
            // the list when the adapter is attached.
            mGVAdapater = new FlowGridViewAdapter(entities);
            mGVAdapater.notifyDataSetChanged();
            mGV_FlowList.setAdapter(mGVAdapater);
        }
    }

    /**
     * 设置位置和运营商
     */
    @Override
    protected void setPhonePlace(ServerPhonePlEntity entity) {
        // The first 8 characters of the formatted field, such as "138 1234", become the 7-digit
        // prefix "1381234". The label is set only when the reply matches the number currently
        // shown, so a reply for an earlier number is ignored.
        String text = mET_Tel.getText().toString().substring(0, 8).replace(" ", "");
        if (text.equals(entity.getPhonePrefix())) {
            setOperator(entity);
        }
    }

    private void setOperator(ServerPhonePlEntity entity) {
        mTV_Num_Place.setVisibility(View.VISIBLE);
        String place = entity.getCName();
        // getPName is used when getCName is empty.
        if (TextUtils.isEmpty(place)) {
            place = entity.getPName();
        }
        // Each known operator type sets both the label text and mPhonePlace from its pair of
        // strings. Other types leave both unchanged, although the label has already been made
        // visible.
        switch (entity.getOperatorType()) {
            case 1:
                mTV_Num_Place.setText(place + getResources().getString(R.string.mobile_number));
                mPhonePlace = place + getResources().getString(R.string.mobile);
                break;
            case 2:
                mTV_Num_Place.setText(place + getResources().getString(R.string.unicon_number));
                mPhonePlace = place + getResources().getString(R.string.unicon);
                break;
            case 4:
                mTV_Num_Place.setText(place + getResources().getString(R.string.telecom_number));
                mPhonePlace = place + getResources().getString(R.string.telecom);
                break;

            default:
                break;
        }
    }

    /**
     * 获取订单ID成功或失败
     */
    @Override
    protected void getOrderIdState(boolean isSuccess, String orderId) {
        if (isSuccess) {
            // The hand-off needs a BuyFlowActivity host and a selected plan. Otherwise a
            // successful order id is dropped without notice.
            if (getActivity() instanceof BuyFlowActivity) {
                if (entity != null) {
                    if (mPhonePlace == null) {
                        mPhonePlace = "";
                    }
                    // The inputs are disabled before replaceFragment, and setViewEnabled(true)
                    // turns them back on. The number passed keeps its spaces, unlike the value
                    // given to order().
                    setViewEnabled(false);
                    ((BuyFlowActivity) getActivity()).replaceFragment(mET_Tel.getText().toString(), entity.getFlow() + "",
                            mPhonePlace, entity.getRealPayPrice(), entity.getAreaName(), orderId);
                }
            }
        } else {
            Toast.makeText(getActivity(), "获取订单失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏无网络提示 显示loading
     */
    @Override
    protected void setLoading() {
        // setLoading and setGetFlowFailed toggle the same two groups in opposite directions: the
        // four refresh and no-network views, and the loading image with its text.
        mTV_Flow_Refresh.setVisibility(View.GONE);
        mTV_Unnetwork.setVisibility(View.GONE);
        mTV_Unnetwork_Text.setVisibility(View.GONE);
        mTV_Unnetwork_Hint.setVisibility(View.GONE);

        mIV_Loading.setVisibility(View.VISIBLE);
        mTV_Loading_Text.setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * 设置加载流量包列表失败 或者网络异常 隐藏loading
     */
    @Override
    protected void setGetFlowFailed() {
        mIV_Loading.setVisibility(View.GONE);
        mTV_Loading_Text.setVisibility(View.GONE);
        stopAnimation();
        mTV_Flow_Refresh.setVisibility(View.VISIBLE);
        mTV_Unnetwork.setVisibility(View.VISIBLE);
        mTV_Unnetwork_Text.setVisibility(View.VISIBLE);
        mTV_Unnetwork_Hint.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新流量列表
     */
    @Override
    protected void refreshFlowList() {
        String text = mET_Tel.getText().toString().trim();
        // Passes the formatted field text to whickOperator unchanged, as the watcher does. Unlike
        // the watcher, it calls queryAllFlowEntity with false and hides the loading views straight
        // after the call.
        int index = OperatorNumberUtil.whickOperator(text);
        queryAllFlowEntity(index, false);
        mIV_Loading.setVisibility(View.GONE);
        mTV_Loading_Text.setVisibility(View.GONE);
        stopAnimation();
    }

    @Override
    protected void requsetPlaceFailed() {
        mPhonePlace = ""; // 位置请求失败时，位置信息置空
    }

    /**
     * Enables or disables the contact link, the plan grid and the number field together.
     */
    public void setViewEnabled(boolean enabled) {
        if (enabled) {
            mTV_contact.setEnabled(true);
            mGV_FlowList.setEnabled(true);
            mET_Tel.setEnabled(true);
        } else {
            mTV_contact.setEnabled(false);
            mGV_FlowList.setEnabled(false);
            mET_Tel.setEnabled(false);
        }
    }

    /**
     * Set by setOperator, emptied by requsetPlaceFailed, and replaced with "" if null before
     * getOrderIdState passes it on.
     */
    private String mPhonePlace;
    /**
     * The same name goes to onPageStart and onPageEnd so the two calls pair up.
     */
    private String mPageName = "EnterAndChooseFlowFragment";

    private void disableShowSoftInput(EditText edt) {
        // API level 10 and below use TYPE_NULL. Newer levels hide the window's soft input and turn
        // off the focus keyboard by reflection.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            edt.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                // Each method name is tried in its own try block. A missing method only prints a
                // stack trace and does not skip the other attempt.
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(edt, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(edt, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
