/*
 * Groups the callback interfaces that popups use to report a button press or menu choice. Each one
 * extends BasePopup.BaseDialogListener and differs only in the extra values passed with the
 * dialog, such as a link, a visibility flag or three text fields. The enclosing class holds no
 * state and no methods.
 */
package com.me.filestar.listener;

import com.me.filestar.utility.popup.BasePopup;

public class PopupListenerFactory {

    public interface SimplePopupListener extends BasePopup.BaseDialogListener {
        void onClick(DialogInterfaceEx dialog, int buttonType);
    }

    public interface LinkPopupListener extends BasePopup.BaseDialogListener {
        void onClick(DialogInterfaceEx dialog, int buttonType, String link);
    }

    public interface PaymentPopupListener extends BasePopup.BaseDialogListener {
        void onClick(DialogInterfaceEx dialog, int buttonType, int shareVisibility);
    }

    public interface DeclarationPopupListener extends BasePopup.BaseDialogListener {
        void onClick(DialogInterfaceEx dialog, int buttonType, String subject, String reason, String etc);
    }

    public interface ProfilePopupClickListener extends BasePopup.BaseDialogListener {
        /**
         * Reports the index of the chosen menu entry instead of a button type.
         */
        void onMenuClick(DialogInterfaceEx dialog, int index);
    }
}
