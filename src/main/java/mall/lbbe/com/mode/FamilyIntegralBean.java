/*
 * Reply whose only field is an integer data value.
 */
package mall.lbbe.com.mode;

public class FamilyIntegralBean {
    private int data;

    public int getData() {
        return data;
    }
}
