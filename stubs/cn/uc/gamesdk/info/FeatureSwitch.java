package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK's feature switch, kept with the game parameters.
 */
public class FeatureSwitch {

	private boolean first;
	private boolean second;

	public FeatureSwitch(boolean first, boolean second) {
		this.first = first;
		this.second = second;
	}
}
