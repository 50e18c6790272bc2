/*
 * Builds the settings form for the GRIP layout and, on execute, copies the user's choices into a
 * new LayoutParameters that is handed to launchLayouter. Form defaults come from a fresh
 * LayoutParameters each time the form is built, not from the last run. A few parameters are fixed
 * in execute rather than offered in the form.
 */
package app.layout;

import app.algorithms.LayoutGraphAdapter;
import app.algorithms.grip.LayoutParameters;
import app.option.LayoutSettings;

/**
 * GRIP layout algorithm settings.
 */
public class GripLayoutSettings extends AbstractLayoutProvider {
    private static final String GRIP_ALGORITHM_KEY = "GRIP";

    private static final String ALLOW_MULTI_THREADING_KEY = "ALLOW_MULTI_THREADING";
    private static final String DETERMINISTIC_MODE_KEY = "DETERMINISTIC_MODE";
    private static final String SMART_INITIAL_PLACEMENT_KEY = "SMART_INITIAL_PLACEMENT";
    private static final String USE_NODE_SIZES_KEY = "USE_NODE_SIZES";
    private static final String INITIAL_TEMPERATURE_KEY = "INITIAL_TEMPERATURE";
    private static final String FINAL_ROUNDS_KEY = "FINAL_ROUNDS";
    private static final String INITIAL_ROUNDS_KEY = "INITIAL_ROUNDS";
    private static final String PREFERRED_EDGE_LENGTH_KEY = "PREFERRED_EDGE_LENGTH";

    public GripLayoutSettings() {
        super(GRIP_ALGORITHM_KEY);
    }

    @Override
    public LayoutSettings createConfig() {
        LayoutSettings settings = new LayoutSettings(getName());

        LayoutParameters parameters = new LayoutParameters();
		
        // Edge length, initial rounds and initial temperature must be at least 5; final rounds
        // alone may be 0.
        settings.addInt(PREFERRED_EDGE_LENGTH_KEY,   parameters.getPreferredEdgeLength(), 5, 300);
        settings.addInt(INITIAL_ROUNDS_KEY,          parameters.getInitialRounds(), 5, 50);
        settings.addInt(FINAL_ROUNDS_KEY,            parameters.getFinalRounds(), 0, 100);
        settings.addInt(INITIAL_TEMPERATURE_KEY,     parameters.getInitialTemperature(), 5, 30);
        settings.addBool(USE_NODE_SIZES_KEY,          parameters.isUseNodeSizes());
        settings.addBool(DETERMINISTIC_MODE_KEY,      parameters.isDeterministic());
        // Multi-threading defaults to true rather than to a value read from parameters.
        settings.addBool(ALLOW_MULTI_THREADING_KEY,   true);
		
        return settings;
    }

    @Override
    public void execute() {
        LayoutSettings settings = getConfig();

        LayoutParameters parameters = new LayoutParameters();
        parameters.setPreferredEdgeLength(settings.getInt(PREFERRED_EDGE_LENGTH_KEY));
        parameters.setInitialRounds(settings.getInt(INITIAL_ROUNDS_KEY));
        parameters.setFinalRounds(settings.getInt(FINAL_ROUNDS_KEY));
        parameters.setInitialTemperature(settings.getInt(INITIAL_TEMPERATURE_KEY));
        // Smart initial placement is always switched on; the form has no field for it.
        parameters.setSmartInitialPlacement(true);
        parameters.setUseNodeSizes(settings.getBool(USE_NODE_SIZES_KEY));
        parameters.setDeterministic(settings.getBool(DETERMINISTIC_MODE_KEY));
        parameters.setAllowMultiThreading(settings.getBool(ALLOW_MULTI_THREADING_KEY));
        ((LayoutGraphAdapter) parameters.getAdapter()).setStyle((byte) 8);

        launchLayouter(parameters);
    }
}
