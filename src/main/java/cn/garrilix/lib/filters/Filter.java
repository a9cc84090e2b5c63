package cn.garrilix.lib.filters;

/**
 * Base of every filter. The label is the tag FilterFactory created the filter for; it names the
 * filter in the usage statistics.
 */
public abstract class Filter {

	protected String mLabel;
}
