package dravatix.tabaarak.com.Waafi.adapter;

/**
 * FirstActivity holds a field of this type and never sets or calls it, so it has no members.
 */
public class CompanyAdapter {
}
