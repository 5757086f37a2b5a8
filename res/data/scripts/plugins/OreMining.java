package data.scripts.plugins;

/** Mines ore: the market supplies it. */
public class OreMining extends PlainCondition {
	public void apply(String id) {
		supply(id, "ore", 40f);
	}
}
