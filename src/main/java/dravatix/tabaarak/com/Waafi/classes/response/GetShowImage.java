/*
 * Response model for the ad call: d holds a list of Data entries, each with an account number,
 * image URL, sequence and date as strings. The getters and setters read and write those fields
 * directly.
 */
package dravatix.tabaarak.com.Waafi.classes.response;

import java.util.List;

public class GetShowImage {

    private List<Data> d;

    public List<Data> getD() {
        return d;
    }

    public void setD(List<Data> d) {
        this.d = d;
    }

    public static class Data {

        String AccNo;
        String ImageUrl;
        String Sqn;
        String Date;

        /**
         * Creates an empty entry for a deserializer or the setters to fill.
         */
        public Data(){
        }
        public String getAccNo(){
            return this.AccNo;
        }

        public void setAccNo(String AccNo){
            this.AccNo = AccNo;
        }
        public String getImageUrl(){
            return this.ImageUrl;
        }

        public void setImageUrl(String ImageUrl){
            this.ImageUrl = ImageUrl;
        }
        public String getSqn(){
            return this.Sqn;
        }

        public void setSqn(String Sqn){
            this.Sqn = Sqn;
        }
        public String getDate(){
            return this.Date;
        }

        public void setDate(String Date){
            this.Date = Date;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "AccNo='" + AccNo + '\'' +
                    ", ImageUrl='" + ImageUrl + '\'' +
                    ", Sqn='" + Sqn + '\'' +
                    ", Date='" + Date + '\'' +
                    '}';
        }
    }
}
