/*
 * Holds one row of the phone-information list: an icon drawable resource id, a label and a value
 * string. All three are set once by the constructor and only read afterwards through getters.
 */
package selnotia.repairnow.fixedproblems.Fragments.PhoneInfos;

public class InformationPhoneAdapter {
    private int ic_icon_custom_information;
    private String text_information,show_text_information;

    /**
     * Package-private, so rows are built only by code in this package.
     */
    InformationPhoneAdapter(int ic_icon_custom_information, String text_information,String show_text_information) {
        this.ic_icon_custom_information = ic_icon_custom_information;
        this.text_information = text_information;
        this.show_text_information = show_text_information;
    }

    public int getIc_icon_custom_information() {
        return ic_icon_custom_information;
    }

    public String getText_information() {
        return text_information;
    }

    public String getShow_text_information() {
        return show_text_information;
    }
}
