/*
 * Builds a settings form for mirroring, rotating, scaling or translating the graph, and applies
 * the chosen values through one GraphTransformer that this provider keeps across runs.
 * createConfig seeds each field's default from that transformer's current values, and execute
 * writes every field back to it before passing it to launchLayouter, so a rebuilt form shows the
 * values of the last run. Each operation's parameters sit in a group that the binding ties to one
 * OPERATION_KEY choice. For a rotate run with best-fit checked and a view present, the typed angle
 * is replaced by one computed from the view's size.
 */
package app.layout;

import app.algorithms.transform.GraphTransformer;
import app.option.BundlingStrengthBinding;
import app.option.LayoutOptionGroup;
import app.option.LayoutSettings;

import java.awt.Dimension;

public class GraphTransformSettings extends AbstractLayoutProvider {
    /**
     * Records whether best-fit rotation was last applied; createConfig uses it as the checkbox
     * default when it builds the configuration.
     */
    private boolean bestFitRotation = false;

    private static final String TRANSLATE_X_KEY             = "TRANSLATE_X";
    private static final String TRANSLATE_Y_KEY             = "TRANSLATE_Y";
    private static final String SCALE_FACTOR_KEY            = "SCALE_FACTOR";
    private static final String ACT_ON_SELECTION_ONLY_KEY = "ACT_ON_SELECTION_ONLY";
    private static final String SCALE_NODE_SIZE_KEY         = "SCALE_NODE_SIZE";
    private static final String APPLY_BEST_FIT_ROTATION_KEY = "APPLY_BEST_FIT_ROTATION";
    private static final String ROTATION_ANGLE_KEY          = "ROTATION_ANGLE";
    private static final String OPERATION_KEY               = "OPERATION";

    private static final String GRAPH_TRANSFORMER_KEY = "GRAPH_TRANSFORMER";
    private static final String TRANSLATE_OPTION_KEY = "TRANSLATE";
    private static final String SCALE_OPTION_KEY = "SCALE";
    private static final String ROTATE_OPTION_KEY = "ROTATE";
    private static final String MIRROR_ON_Y_AXIS_KEY = "MIRROR_ON_Y-AXIS";
    private static final String MIRROR_ON_X_AXIS_KEY = "MIRROR_ON_X-AXIS";

    /**
     * Shared between createConfig and execute, so it carries the last run's settings into the next
     * form's defaults.
     */
    private GraphTransformer transformer = new GraphTransformer();

    /**
     * The array order is the order the choices are offered in the OPERATION_KEY enum.
     */
    private static String[] operationNames = new String[] {
            MIRROR_ON_X_AXIS_KEY, MIRROR_ON_Y_AXIS_KEY, ROTATE_OPTION_KEY,
            SCALE_OPTION_KEY, TRANSLATE_OPTION_KEY };

    /**
     * Create a layout provider to transform the current graph.
     */
    public GraphTransformSettings() {
        super(GRAPH_TRANSFORMER_KEY);
    }

    @Override
    public LayoutSettings createConfig() {
        LayoutSettings settings = new LayoutSettings(getName());

        BundlingStrengthBinding binding;

        // These keys are the ones passed to binding.enableWhen and compared in execute, so a
        // renamed key must change in every place.
        settings.addEnum(OPERATION_KEY, operationNames, transformer.getOperation());

        binding = new BundlingStrengthBinding(settings);

        settings.addBool(ACT_ON_SELECTION_ONLY_KEY, false);

        LayoutOptionGroup optionGroup = new LayoutOptionGroup();
        binding.enableWhen(OPERATION_KEY, ROTATE_OPTION_KEY, optionGroup);
        optionGroup.setAttribute("OptionGroup.title", ROTATE_OPTION_KEY);
        // The stored angle is cast to int, so a fractional angle such as 45.7 shows as 45; the
        // form limits input to -360 through 360.
        optionGroup.addItem(settings.addInt(ROTATION_ANGLE_KEY, (int) transformer.getRotationAngle(), -360, 360));
        optionGroup.addItem(settings.addBool(APPLY_BEST_FIT_ROTATION_KEY, bestFitRotation));

        optionGroup = new LayoutOptionGroup();
        binding.enableWhen(OPERATION_KEY, SCALE_OPTION_KEY, optionGroup);
        optionGroup.setAttribute("OptionGroup.title", SCALE_OPTION_KEY);
        // Scale factor is bounded to 0.1 through 10.0 in the form.
        optionGroup.addItem(settings.addDouble(SCALE_FACTOR_KEY, transformer.getScaleFactor(), 0.1, 10.0));
        optionGroup.addItem(settings.addBool(SCALE_NODE_SIZE_KEY, transformer.isScaleNodeSize()));

        optionGroup = new LayoutOptionGroup();
        binding.enableWhen(OPERATION_KEY, TRANSLATE_OPTION_KEY, optionGroup);
        optionGroup.setAttribute("OptionGroup.title", TRANSLATE_OPTION_KEY);
        optionGroup.addItem(settings.addDouble(TRANSLATE_X_KEY, transformer.getTranslateX()));
        optionGroup.addItem(settings.addDouble(TRANSLATE_Y_KEY, transformer.getTranslateY()));

        return settings;
    }

    @Override
    public void execute() {
        LayoutSettings settings = getConfig();

        // Every field is copied whatever operation is chosen, so values of inactive operations are
        // kept for the next form.
        transformer.setOperation(settings.getChoice(OPERATION_KEY));
        transformer.setRotationAngle(settings.getInt(ROTATION_ANGLE_KEY));
        transformer.setScaleFactor(settings.getDouble(SCALE_FACTOR_KEY));
        transformer.setScaleNodeSize(settings.getBool(SCALE_NODE_SIZE_KEY));
        transformer.setTranslateX(settings.getDouble(TRANSLATE_X_KEY));
        transformer.setTranslateY(settings.getDouble(TRANSLATE_Y_KEY));
        transformer.setActOnSelectionOnly(settings.getBool(ACT_ON_SELECTION_ONLY_KEY));

        // Best-fit needs all three: the checkbox, the rotate choice and a data view to measure;
        // any other case clears the flag.
        if (settings.getBool(APPLY_BEST_FIT_ROTATION_KEY)
                && settings.getString(OPERATION_KEY).equals(ROTATE_OPTION_KEY)
                && getDataView() != null) {

            // Replace the rotation angle with one computed from the
            // size of the view.

            bestFitRotation = true;

            Dimension size = getDataView().getSize();

            // The computed angle overwrites the one set from ROTATION_ANGLE_KEY above, using the
            // transaction and the view's width and height.
            transformer.setRotationAngle(GraphTransformer.computeRotation(
                    getTransaction(),
                    size.width,
                    size.height));

            // With the debug flag on, the checkbox default goes back to unchecked for the next
            // form even though best-fit was just applied.
            if (FeatureFlags.debugFlag) {
                bestFitRotation = false;
            }
        }
        else {
            bestFitRotation = false;
        }

        // Runs the transformer with whatever angle is now set, computed or typed.
        launchLayouter(transformer);
    }
}
