/*
 * Request body for the ad call, setting only the account number.
 */
package dravatix.tabaarak.com.Waafi.classes.request;

public class ReqShowImage {
    private String Accno;
    private String Image;

    public ReqShowImage(String accno) {
        Accno = accno;
    }
}
