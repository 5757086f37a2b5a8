package data.scripts.plugins;

/** Refines ore: the market wants it. */
public class Refining extends PlainCondition {
	public void apply(String id) {
		demand(id, "ore", 30f);
	}
}
