/*
 * Renders one mail either for reading (type 0) or for composing (any other type), and turns the
 * single action button into Accept, Reply or Send accordingly. The constructor builds the widgets
 * first while selectedMail is still null, then calls updateMail, which installs the mail and fills
 * the header, body, attachments and button from it. Button presses end either as Actions queued on
 * ActionManager (accept, reply) or as a RequestSender send request after a confirm dialog. The GM
 * tick and focus handling call back into the MailBoxView given to setDelegate, so that must be set
 * before the tick is used.
 */
package com.ixtalin.ssg.view.mail;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class MailDetailView extends UIMainView  {
    private static final int ID_RIGHT_LAYOUT = 6666;
    public static final int MARGIN_Y = 45;
    public static final int MailViewTypeRead = 0;   //read mail
    public static final int MailViewTypeCompose = 1;    //write mail
    public static final int MailViewTypeComposeOnly = 2;//compose only
    public static final int ACCEPTED_COLOR = Color.LTGRAY;
    public static final int DEFAULT_COLOR = Color.WHITE;
    private static final int MAIL_TEXT_COLOR = Color.WHITE;

    private static final int ACTION_BUTTON_ID = 4096;
    private static final int SENDER_TIP_LABEL_ID = 8192;
    /**
     * Shared by the compose receiver field and the read-mode system label, so the GM tick and the
     * send-time label, both laid out RIGHT_OF this id, find an anchor in either mode.
     */
    private static final int RECEIVER_TEXT_ID = 501;
    private static final int GM_CHECK_BOX_VIEW_ID = 8194;

    /**
     * Used as the view id of the tick image, so the GM label can sit RIGHT_OF it and
     * updateGMButtonCheck and resetMail can find it with findViewById.
     */
    private static final int GM_BUTTON_CHECK_TAG = 35084;

    private static final int MESSAGE_TOOL_VIEW_HEIGHT = Scale2x(38);
    RestrictionsTextField receiverTextField;
    TextView senderLabel;
    TextView systemLabel;
    TextView taxTextField;
    EditText msgTextView;

    MailAttachmentView attachmentView;
    TextButton actionButton;
    TextView sendTimeLabel;
    RestrictionsTextField senderField;

    public Mail selectedMail;
    private TextView tipLabel;

    /** GM toggle: a tick icon with a label */
    public RelativeLayout gmTickView;
    private ViewGroup GMButton;
    RelativeLayout.LayoutParams CONFIRM_RECT = ViewHelper.getParams2(Scale2x(185),Scale2x(268),null,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.CENTER_VERTICAL,-1});

    /**
     * Only zero means read mode; any other value, including MailViewTypeComposeOnly (2), makes
     * canEdit true and builds the compose layout.
     */
    int type; //0:receive, 1: send
    /**
     * Passed as the last argument of requestSendMail; resetMail sets it and updateMail puts it
     * back to 0, so a later updateMail drops a pending reply id.
     */
    int replayMailID;
    
    MailBoxView mailBoxView;

    public MailDetailView(int _type) {
        this(_type,null);
    }

    public MailDetailView(int _type,Mail _mail) {
        super();
        setId(4500);
        type = _type;

        replayMailID = 0;
        Mail mail = _mail;
        // A blank Mail keeps selectedMail non-null, which updateMail and the compose code read
        // without null checks.
        if(mail==null){
            mail = new Mail();
        }

        addDetailView();
        addAcceptAndReply();
        updateMail(mail);
    }

    /**
     * Attachments are shown only when reading; a compose view never shows the attachment panel
     * through updateMail.
     */
    private boolean hasReward(Mail mail) {
        if(type != 0)
            return false;
        else
            return mail.hasAttachment();
    }
    
    private boolean canEdit(){
        return type != 0;
    }
    
    private EditText addMessageBox(ViewGroup view,RelativeLayout.LayoutParams inputRect){
        Drawable image = DeviceInfo.getScaleImage("bg-team-warreportbase.png",new Rect(20,25,20,25));
        int padding = Scale2x(10);
        // The input tip is only a hint, so it disappears once the text is set to a non-empty
        // message.
        EditText editText = ViewHelper.addEditTextTo(view,0,0,false,"",Language.LKString("UI_MAIL_INPUT_TIP"),inputRect);
        editText.setBackgroundDrawable(image);
        editText.setPadding(padding,padding,padding,padding);
        editText.setFocusable(canEdit());
        editText.setTextSize(14);
        editText.setGravity(Gravity.LEFT | Gravity.TOP);
        return editText;
    }

    private void addAcceptAndReply() {
        RelativeLayout.LayoutParams actionButtonRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,0,Scale2x(15),0,Scale2x(5),new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1});
        actionButton = ViewHelper.addTextButtonTo(this,ACTION_BUTTON_ID,this,"doButtonAction",getActionButtonText(),actionButtonRect);
        // In read mode the button starts hidden, because there is no mail yet;
        // updateAcceptAndReply decides later whether it shows.
        if(!canEdit())actionButton.setVisibility(View.INVISIBLE);
    }
    public String getActionButtonText(){
        // Example: compose gives Send; read mode with no mail gives an empty string, which is what
        // the button gets when it is built during construction; a system mail gives Accept; any
        // other mail gives Reply.
        return canEdit()?Language.LKString("UI_SEND"):((selectedMail==null)?"":(selectedMail.isSystem()? Language.LKString("UI_ACCEPT"):Language.LKString("UI_REPLY")));
    }
    /**
     * Target of the action button, wired by the method-name string passed in addAcceptAndReply, so
     * a rename must update that string too.
     */
    public void doButtonAction(View view){
        if(canEdit()){
            doSend(view);
        }
        else if(selectedMail!=null){
            if(selectedMail.isSystem()){
                doAccept(view);
            }
            else{
                doReply(view);
            }
        }
    }
    
    private void addSendTimeLabel(ViewGroup view,RelativeLayout.LayoutParams inputRect){
        sendTimeLabel = ViewHelper.addTextViewTo(view,Color.BLACK,12," ",Typeface.DEFAULT,inputRect);
        sendTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    private void addGmTickLabel(ViewGroup view,RelativeLayout.LayoutParams inputRect){
        int padding = Scale2x(8);
        RelativeLayout tickView = new RelativeLayout(getContext());
        gmTickView = tickView;
        view.addView(tickView, inputRect);
        Drawable image = DeviceInfo.getScaleImage("bar-menu-title.png",new Rect(-1,-1,-1,-1));
        tickView.setBackgroundDrawable(image);
        tickView.setPadding(padding, 0, padding, 0);
        
        int tickSize  = Scale2x(25);
        RelativeLayout.LayoutParams tickRect = ViewHelper.getParams2(tickSize,tickSize,null,new int[]{RelativeLayout.CENTER_VERTICAL,-1});
        ImageView img = ViewHelper.addImageViewTo(tickView,"icon-missionsgrey.png","",tickRect);
        // The only state is selected, so the tick drawable shows only while the image view is
        // selected and nothing is drawn otherwise. It replaces the grey icon that addImageViewTo
        // loaded.
        StateListDrawable imageState = new StateListDrawable();
        imageState.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
        
        img.setImageDrawable(imageState);
        img.setId(GM_BUTTON_CHECK_TAG);
        
        tickRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,tickSize,Scale2x(5),0,0,0,new int[]{RelativeLayout.CENTER_VERTICAL,-1,RelativeLayout.RIGHT_OF,GM_BUTTON_CHECK_TAG});
        ViewHelper.addBorderTextViewTo(tickView, Color.WHITE, Color.BLACK, 20, Language.LKLString("UI_GM"), tickRect);
        GMButton =  tickView;

        // The whole tick container is clickable, so tapping the label toggles GM mail as well as
        // tapping the icon.
        GMButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetGMMail(v);
            }
        });

    }

    /** 显示sender label */
    private void addSenderLabel(ViewGroup view,RelativeLayout.LayoutParams inputRect){
        // tipLabel must already exist; addDetailView creates it before calling this.
        tipLabel.setText(String.format("%s:", Language.LKString("UI_SENDER")));
        Typeface boldFont = GAME_FONT;
        senderLabel = ViewHelper.addShadowTextViewTo(view,Color.BLACK,Color.WHITE,15,"--",boldFont,inputRect);
        senderLabel.setGravity(Gravity.CENTER_VERTICAL);
        view.bringChildToFront(senderLabel);
        // Uses the same layout params as senderLabel, so the two overlap in one slot and
        // showSystemLabel shows only one of them.
        systemLabel = ViewHelper.addShadowTextViewTo(view,RVGUIUtil.ColorLightBlue,Color.BLACK,15,Language.LKString("UI_SYSTEM"),boldFont,inputRect);
        systemLabel.setGravity(Gravity.CENTER_VERTICAL);
        systemLabel.setVisibility(View.INVISIBLE);
        systemLabel.setId(RECEIVER_TEXT_ID);
    }
    private void addReceiverLabel(ViewGroup view,RelativeLayout.LayoutParams inputRect){
        tipLabel.setText(String.format("%s:",Language.LKString("UI_RECEIVER_NAME")));
        receiverTextField = ViewHelper.addEditTextTo(view,RECEIVER_TEXT_ID,0,true,"",Language.LKString("UI_RECEIVER_NAME_HINT"),inputRect);
        receiverTextField.setBackgroundDrawable(DeviceInfo.getScaleImage("slider-bar.png",DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
        receiverTextField.setPadding(Scale2x(10),0,Scale2x(10),0);
        // The size is given in raw pixels, copied from tipLabel, so the field text matches the tip
        // label text after scaling.
        receiverTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX,tipLabel.getTextSize());
        receiverTextField.setGravity(Gravity.CENTER_VERTICAL);
        receiverTextField.setTextColor(Color.WHITE);
    }

    private void addDetailView(){

        RelativeLayout.LayoutParams attachRect = ViewHelper.getParams2(Scale2x(150),Scale2x(152),0,0,Scale2x(36),0,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1});

        // Created before the mode-specific labels because they set its text and position
        // themselves RIGHT_OF its id.
        RelativeLayout.LayoutParams tipLabelRect = ViewHelper.getTLParams(RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(35),Scale2x(8),Scale2x(8));
        tipLabel = ViewHelper.addShadowTextViewTo(this,Color.BLACK,Color.WHITE,14,"",tipLabelRect);
        tipLabel.setGravity(Gravity.CENTER_VERTICAL);
        tipLabel.setId(SENDER_TIP_LABEL_ID);
        
        RelativeLayout.LayoutParams labelInputRect = ViewHelper.getParams2(Scale2x(100),Scale2x(35),Scale2x(4),0,Scale2x(8),0,new int[]{RelativeLayout.RIGHT_OF,SENDER_TIP_LABEL_ID});
        RelativeLayout.LayoutParams labelInputDRect = ViewHelper.getParams2(Scale2x(160),Scale2x(39),Scale2x(4),0,Scale2x(6),0,new int[]{RelativeLayout.RIGHT_OF,SENDER_TIP_LABEL_ID});
        RelativeLayout.LayoutParams tickRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(35),Scale2x(10),0,Scale2x(8),0,new int[]{RelativeLayout.RIGHT_OF,RECEIVER_TEXT_ID});
        RelativeLayout.LayoutParams informationInputRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(35),Scale2x(4),0,Scale2x(8),0,new int[]{RelativeLayout.RIGHT_OF,RECEIVER_TEXT_ID});

        if(canEdit()){
            addReceiverLabel(this,labelInputDRect);
            addGmTickLabel(this,tickRect);
        }
        else{
            addSenderLabel(this,labelInputRect);
            addSendTimeLabel(this,informationInputRect);
        }

        // The message box fills the space left of the attachment panel, below the tip label and
        // above the action button, and refers to each of them only by id. The button is added
        // later, in addAcceptAndReply.
        RelativeLayout.LayoutParams messageRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT,
                Scale2x(5),Scale2x(5),Scale2x(5),Scale2x(5),new int[]{RelativeLayout.LEFT_OF,ID_RIGHT_LAYOUT,RelativeLayout.BELOW,SENDER_TIP_LABEL_ID,RelativeLayout.ABOVE,ACTION_BUTTON_ID});
        msgTextView = addMessageBox(this,messageRect);
        msgTextView.setFocusable(canEdit());
    
        // selectedMail is still null here during construction, so the panel starts hidden, and
        // updateMail shows it and fills it later.
        MailAttachmentView attachView = new MailAttachmentView(selectedMail);
        attachView.setId(ID_RIGHT_LAYOUT) ;
        attachView.setMailUpdatedCallback(this,"attachmentUpdated");
        attachmentView = attachView;
        this.addView(attachView, attachRect);
        if(selectedMail==null || !selectedMail.hasAttachment()){
            attachView.setVisibility(View.GONE);
        }
    }
    
    private void showSystemLabel(boolean show){
        // systemLabel exists only in read mode, so in compose mode this does nothing.
        if(systemLabel!=null){
            if(show){
                systemLabel.setVisibility(View.VISIBLE);
                senderLabel.setVisibility(View.INVISIBLE);
            }
            else{
                systemLabel.setVisibility(View.INVISIBLE);
                senderLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    
    public void doSetGMMail(View v) {
        // Toggles on an exact "GM" match. Example: field "gm" does not match, so it becomes "GM"
        // and is disabled; field "GM" is cleared and enabled again.
        boolean isGm = receiverTextField.getText().toString().equals("GM");
        receiverTextField.setText(isGm?"":"GM");
        receiverTextField.setEnabled(isGm);
        // Copies the field into selectedMail first, because updateGMButtonCheck reads the receiver
        // name from the mail, not from the field.
        updateMailFromGUI();
        updateGMButtonCheck();
    }


    private void updateGMButtonCheck() {
        if (GMButton != null) {
            // The check ignores case, while doSetGMMail compares exactly.
            boolean isCheck = selectedMail.receiverName.toUpperCase().equals("GM");
            View view = GMButton.findViewById(GM_BUTTON_CHECK_TAG);
            if(view!=null){
                view.setSelected(isCheck);
                // mailBoxView must have been set through setDelegate before the tick is tapped.
                mailBoxView.setFocusLayout();
            }
        }
    }

    public void attachmentUpdated(View view) {
    }

    public void doAccept(View view) {
        doAcceptConfirmed(selectedMail);
    }
    private boolean isStoreHouseWillFull(){
        return  false;
    }
    /**
     * isStoreHouseWillFull always returns false, so the reward is always claimed at once. The
     * dialog branch would call handleConfirmReward by name.
     */
    private void doAcceptConfirmed(Mail mail) {
        if(isStoreHouseWillFull()){
            ActionConfirmView confirmView = new ActionConfirmView();
            confirmView.showWithTitle(MainController.mainView,Language.LKString("TITLE_OFFER"),
                    Language.LKString("MESSAGE_STOREHOUSE_FULL"),this,"handleConfirmReward");
        }
        else{
            handleConfirmReward(null);
        }
    }

    protected void handleConfirmReward(View view) {
        // Queues the accept request for the currently shown mail; the work is done by whoever
        // handles ACTION_ACCEPT_MAIL.
        Action action = new Action(GameAction.ACTION_ACCEPT_MAIL);
        action.object0 = selectedMail;
        ActionManager.addAction(action);
    }
    public void doReply(View view) {
        if (selectedMail != null) {
            LogUtil.debug("doReply: " + selectedMail.toString());
            Action action = new Action(GameAction.ACTION_REPLY_MAIL);
            // A fresh Mail addressed to the original sender is queued, so the reply does not
            // change the mail being read.
            Mail mail = new Mail();
            mail.receiverName = selectedMail.senderName;
            action.object0 = mail;
            ActionManager.addAction(action);
        }
    }

    public void doSendConfirmed(View view) {
        Mail mail = selectedMail;
        // The receiver name and message come from selectedMail as doSend trimmed them. A false
        // return shows a connection error, and no loading screen starts.
        boolean canSend = RequestSender.requestSendMail(mail.receiverName, mail.message,0,0,0, 0, replayMailID);
        if (canSend) {
            startLoading(Language.LKString("LOADING_SEND_MAIL"),true);
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }

    private void updateMailFromGUI() {
        // receiverTextField and msgTextView exist only in compose mode, so this must not run in
        // read mode.
        String receiverName = receiverTextField.getText().toString();
        selectedMail.receiverName = receiverName.trim();
        String message = msgTextView.getText().toString();
        selectedMail.message = message.trim();
    }

    public void doSend(View view) {
        closeKeyboard();
        updateMailFromGUI();

        // Checks run in order. Example: receiver "  " trims to empty and gives the receiver alert
        // before the message is checked; an empty message passes only if the mail has an
        // attachment.
        if (selectedMail.receiverName.length() == 0) {
            AlertView.showAlert(Language.LKString("ALERT_RECEIVER_NAME_NIL"),1);
        } else if (selectedMail.message.length() == 0 && !selectedMail.hasAttachment()) {
            AlertView.showAlert(Language.LKString("ALERT_EMAIL_EMPTY"),1);
        } else {
            ActionConfirmView confirmView = new ActionConfirmView();
            // The dialog is attached to the parent view and calls doSendConfirmed by name when
            // confirmed.
            confirmView.showWithTitle((ViewGroup)this.getParent(),Language.LKString("UI_SEND_MAIL"),
                    Language.LKString("UI_SEND_MAIL_TIP"),this,"doSendConfirmed");
        }
        
    }

    private void closeKeyboard() {
        if(!canEdit()){
        }
    }

    public void setAttachmentViewUnable() {
    }

    private void updateReceiverTextField() {
        String name = selectedMail.receiverName;
        // A null or empty name clears the field and makes it visible; otherwise the stored name is
        // shown.
        if(name==null || name.length()<=0){
            receiverTextField.setVisibility(View.VISIBLE);
            receiverTextField.setText("");
        }
        else{
            receiverTextField.setText(name);
        }
    }

    /**
     * Prepares a fresh compose for a reply or a new mail. The GM tick is cleared directly here
     * without changing the receiver field's enabled state.
     */
    public void resetMail(String name,int replayID) {
        selectedMail.reset();
        replayMailID = replayID;
        selectedMail.receiverName = name;
        msgTextView.setText("");
        if(GMButton!=null){
            GMButton.findViewById(GM_BUTTON_CHECK_TAG).setSelected(false);
        }
        updateReceiverTextField();
        attachmentView.updateMail(selectedMail);
    }

    public void updateAcceptAndReply() {

        actionButton.setText(getActionButtonText());
        if(selectedMail!=null){
            // Runs after the text update, so a hidden button still carries the right label when it
            // is shown again.
            if(selectedMail.isSystem()){
                // system mails only offer accepting while an unclaimed attachment remains
                if (selectedMail.hasAttachment() && !selectedMail.isAccepted()) {
                    actionButton.setVisibility(View.VISIBLE);
                }
                else{
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }
            else{
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        
    }

    public void updateMail(Mail mail) {
        selectedMail = mail;
        replayMailID = 0;
        // Only one header exists per mode: the receiver field in compose mode, the sender and time
        // labels in read mode.
        if(type!=0){
            if(receiverTextField!=null){
                receiverTextField.setText(selectedMail.receiverName);
            }
        }
        else{
            if (senderLabel != null) {
                // sendTimeLabel is created together with senderLabel, so the senderLabel null
                // check covers both.
                senderLabel.setText(selectedMail.getSystemSenderName());
                sendTimeLabel.setText(DateUtil.formatTime(mail.sendTime,"dd/MM/yyyy HH:mm:ss"));
            }
        }
        msgTextView.setText(selectedMail.message);
        // Uses the mail argument, which is the same object just stored in selectedMail.
        if(hasReward(mail)){
            attachmentView.setVisibility(View.VISIBLE);
            attachmentView.updateMail(selectedMail);
        }
        else{
            attachmentView.setVisibility(View.GONE);
        }
        updateAcceptAndReply();
        showSystemLabel(selectedMail.isSystem());
    }

    public void attachmentUpdated(MailAttachmentView mailAttachmentView) {
    }

    public void setDelegate(MailBoxView mailBoxView){
        this.mailBoxView = mailBoxView;
    }
    
    public void setFocusLayout() {
        mailBoxView.setFocusLayout();
    }
}
