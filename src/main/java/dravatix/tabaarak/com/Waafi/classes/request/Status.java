/*
 * Gson posts the fields under their own names, CompId and BankAccNo, so renaming a field changes
 * the JSON that the server reads.
 */
package dravatix.tabaarak.com.Waafi.classes.request;

/**
 * Request body for the rates call: the company whose rates are asked for and the agent's account,
 * under the names that the rate rows use.
 */
public class Status {
    private String CompId;
    private String BankAccNo;

    public Status(String compId, String bankAccNo) {
        CompId = compId;
        BankAccNo = bankAccNo;
    }
}
