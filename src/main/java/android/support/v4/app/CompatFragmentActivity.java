package android.support.v4.app;

/**
 * FragmentActivity base for plugin screens, the activity counterpart of CompatFragment.
 */
public class CompatFragmentActivity extends FragmentActivity
{
}
