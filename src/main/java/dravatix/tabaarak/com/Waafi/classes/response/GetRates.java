/*
 * Response model for the rates call. The body's d array becomes a list of Data, and each entry
 * holds sequence, amount, package, status, bank account and company id, all as strings. The
 * fragments read d and copy each Data through the six-argument constructor into the local
 * database. The resulting list then goes to RateAdapter, which shows the amount and package.
 */
package dravatix.tabaarak.com.Waafi.classes.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRates {
    private List<Data> d;

    public List<Data> getD() {
        return d;
    }

    public void setD(List<Data> d) {
        this.d = d;
    }



    public static class Data
    {
        @SerializedName("SQN")

        private String SQN;
        @SerializedName("Amount")

        private String Amount;
        @SerializedName("Backage")

        private String Backage;
        @SerializedName("Status")

        private String Status;
        @SerializedName("BankAccNo")

        private String BankAccNo;
        @SerializedName("CompId")

        private String CompID;

        /**
         * Argument order matters: the fragments pass the getters in this same order when caching
         * rows.
         */
        public Data(String SQN, String amount, String backage, String status, String bankAccNo, String compId) {
            this.SQN = SQN;
            Amount = amount;
            Backage = backage;
            Status = status;
            BankAccNo = bankAccNo;
            this.CompID = compId;
        }

        public String getSQN(){
            return this.SQN;
        }
        public void setSQN(String sQN){
            this.SQN = sQN;
        }
        public String getAmount(){
            return this.Amount;
        }
        public void setAmount(String Amount){
            this.Amount = Amount;
        }
        public String getBackage(){
            return this.Backage;
        }
        public void setBackage(String Backage){
            this.Backage = Backage;
        }
        public String getStatus(){
            return this.Status;
        }
        public void setStatus(String Status){
            this.Status = Status;
        }
        public String getBankAccNo(){
            return this.BankAccNo;
        }
        public void setBankAccNo(String BankAccNo){
            this.BankAccNo = BankAccNo;
        }
        public String getCompID(){
            return this.CompID;
        }
        public void setCompID(String CompID){
            this.CompID = CompID;
        }

        /**
         * Prints every field in declaration order, quoted, so null values appear as 'null'.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "SQN='" + SQN + '\'' +
                    ", Amount='" + Amount + '\'' +
                    ", Backage='" + Backage + '\'' +
                    ", Status='" + Status + '\'' +
                    ", BankAccNo='" + BankAccNo + '\'' +
                    ", CompID='" + CompID + '\'' +
                    '}';
        }
    }
}
