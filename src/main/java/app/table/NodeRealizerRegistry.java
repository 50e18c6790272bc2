package app.table;

import diagram.view.shape.ShapeNodeRealizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A registry for realizer configurations.
 * <p>
 * A configuration is registered under a key by using the method
 * {@link NodeRealizerRegistry#register(String,Map) register(key, Map)}.
 * To apply a configuration on a <code>GraphView</code> instance you can use the method
 * {@link NodeRealizerRegistry#applyConfig(GraphView, String) applyConfig(GraphView,key)}.
 * <p>
 * The registered keys are returned by
 * {@link NodeRealizerRegistry#getConfigNames() getConfigNames()}. By using the
 * method {@link NodeRealizerRegistry#getConfigValue(String,Class) getConfigValue(key, Class)}
 * you get one element of the configuration registered under <code>key</code>.
 * A configuration is removed with {@link NodeRealizerRegistry#removeConfig(String) removeConfig(key)}.
 */
public final class NodeRealizerRegistry 
{
	/** The shared registry. */
	private static final NodeRealizerRegistry instance = new NodeRealizerRegistry();
	private final RealizerConfig defaultConfig;
	Map configs;
	Set configNames;

	/**
	 * Private, so this class creates its own instances; every new registry starts with no
	 * registered keys.
	 */
	private NodeRealizerRegistry() {
	    super();

	    // The default configuration is never put into configs, so it is absent from
	    // getConfigNames(), cannot be removed and is not reachable through applyConfig. Its
	    // realizer fields stay null here.
	    defaultConfig = new RealizerConfig( "DEFAULT" );
		configs = new HashMap();
		// Live read-only view of the key set: register and removeConfig show up in it at once, and
		// callers cannot change it.
		configNames = Collections.unmodifiableSet( configs.keySet() );
	}

	/**
	 * Returns a new, empty {@link Map} meant to map <code>Class</code> objects to realizer
	 * instances.
	 * This map can be used as an argument to the method 
	 * {@link NodeRealizerRegistry#register(String,Map) register(key,Map)} to
	 * register a new set of configuration objects for this registry.
	 * The recognized key classes are: <br>
	 * <code>NodeRealizer.class, EdgeRealizer.class, LabelRealizer.class, PortRealizer.class,
	 * BendRealizer.class, NodeLabelModel.class, StyleRealizer.class,
	 * SelectionModel.class, GraphSettings.class, ArrowRealizer.class, 
	 * ShapeRealizer.class, ShapeNodeRealizer.class, ImageRealizer.class, RealizerHandler.class, 
	 * ColorRealizer.class, FontRealizer.class, and DefaultRealizer.class.</code>
	 * Each of these keys should be mapped to an instance of the corresponding class. 
	 * 
	 * @see NodeRealizer
	 * @see EdgeRealizer
	 * @see LabelRealizer
	 * @see PortRealizer
	 * @see BendRealizer
	 * @see NodeLabelModel
	 * @see StyleRealizer
	 * @see SelectionModel
	 * @see GraphSettings
	 * @see ArrowRealizer
	 * @see ShapeRealizer
	 * @see ShapeNodeRealizer
	 * @see ImageRealizer
	 * @see RealizerHandler
	 * @see ColorRealizer
	 * @see FontRealizer
	 * @see DefaultRealizer
	 */
	public Map createConfigMap () {
	    // A fresh map on every call, so callers never share one.
	    return new HashMap();
	}

	/**
	 * Registers a configuration with the given 
	 * object <code>key</code>. The set of configuration objects is defined by the
	 * given <code>configuration</code> map. The entries of the given map
	 * should follow the guidelines specified by the method 
	 * {@link NodeRealizerRegistry#createConfigMap()}.
	 * <p>
	 * If a configuration is already registered with the given key, it is
	 * replaced by the one that is specified in the <code>configuration</code> map.
	 * </p>
	 * 
	 * @see NodeRealizerRegistry#createConfigMap()  
	 */
	public void register( String key, Map configuration ) {
		// The map's values are copied into a new RealizerConfig now, so later changes to the map
		// do not affect this registration. Keys not in the recognized list are ignored.
		RealizerConfig config = createConfig( key, configuration );
		// Re-registering a key replaces the entry but does not touch views that already hold the
		// old config. They keep it until applyConfig is called again, which then sees a different
		// object and refreshes.
		configs.put( key, config );
	}

	/**
	 * Returns the configuration value (realizer instance) that belongs to the given <code>key</code>
	 * object and has the given configuration value <code>type</code>.
	 * @return an object instance from the configuration with the 
	 *         given <code>key</code> that has the given configuration <code>valueType</code>,
	 *         or <code>null</code> if there is no such configuration or type.
	 * @see NodeRealizerRegistry#getConfigNames()
	 */
	public Object getConfigValue( String key, Class valueType ) {
	    // Class objects are compared by identity, so only the exact recognized classes match. A
	    // subclass or interface that is not in the list returns null.
	    RealizerConfig config = (RealizerConfig) configs.get( key );
		if( config == null )  {
			return null;
		} else {
			if ( valueType == NodeRealizer.class) {
				return config.nodeRealizer;
			} else
			if ( valueType == EdgeRealizer.class) {
				return config.edgeRealizer;
			} else
			if ( valueType == LabelRealizer.class) {
				return config.labelRealizer;
			} else
			if ( valueType == PortRealizer.class) {
				return config.portRealizer;
			} else
			if ( valueType == BendRealizer.class) {
				return config.bendRealizer;
			} else
			if ( valueType == NodeLabelModel.class) {
				return config.nodeLabelModel;
			} else
			if ( valueType == StyleRealizer.class) {
				return config.styleRealizer;
			} else
			if ( valueType == SelectionModel.class) {
				return config.selectionModel;
			} else
			if ( valueType == GraphSettings.class) {
				return config.graphSettings;
			} else
			if ( valueType == ArrowRealizer.class) {
				return config.arrowRealizer;
			} else
			if ( valueType == ShapeRealizer.class) {
				return config.shapeRealizer;
			} else
			if ( valueType == ShapeNodeRealizer.class) {
				return config.shapeNode;
			} else
			if ( valueType == ImageRealizer.class) {
				return config.imageRealizer;
			} else
			if ( valueType == RealizerHandler.class) {
				return config.realizerHandler;
			} else
			if ( valueType == ColorRealizer.class) {
				return config.colorRealizer;
			} else
			if ( valueType == FontRealizer.class) {
				return config.fontRealizer;
			} else
			if ( valueType == DefaultRealizer.class) {
				return config.defaultRealizer;
			}
			// An unrecognized type gives null, the same result as a recognized type whose entry
			// was left unset.
			return null;
		}
	}

	/**
	 * Returns the shared registry.
	 * @return the registry.
	 */
	public static NodeRealizerRegistry getInstance() {
	    return instance;
	}
	RealizerConfig getDefaultConfig() {
	    return this.defaultConfig;
	}

	/**
	 * Unlike getConfigValue, a missing key here is an error rather than null.
	 */
	RealizerConfig getConfig( String key ) {
        RealizerConfig config = (RealizerConfig) configs.get( key );
        if(config == null)
            throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + key + "\"");
        return config;
    }

	/**
	 * Applies the configuration that is registered with the given <code>key</code>
	 * to the given <code>view</code>. The view is refreshed if its configuration changes.
	 * <p>
	 * Before calling this method a configuration must be registered 
	 * using the method 
	 * {@link NodeRealizerRegistry#register(String,Map) register(key, Map)}
	 * and it must not have been removed since then by using the method 
	 * {@link NodeRealizerRegistry#removeConfig(String)}.
	 * </p>
	 * 
	 * @see NodeRealizerRegistry#register(String,Map)
	 * @see NodeRealizerRegistry#removeConfig(String) 
	 * @param key the key of the configuration mapping to a set of configuration values.
	 * @throws IllegalArgumentException if no configuration is registered with <code>key</code>.
	 */
	public void applyConfig( GraphView view, String key ) {
	    RealizerConfig config = getConfig( key );
	    // Identity check: applying the key a view already uses is a no-op with no refresh. After
	    // the key is re-registered, the new config object triggers one.
	    if ( view.currentConfig != config ) {
	        view.currentConfig = config;
	        refreshView( view );        
	    }
	}

	/**
	 * Returns an unmodifiable set of all stored configuration keys.
	 * After a {@link NodeRealizerRegistry#removeConfig(String) removal} of a configuration
	 * this set will no longer contain the removed configuration {@code key}.
	 * @return a set containing the keys of all stored configurations.
	 * @see NodeRealizerRegistry#removeConfig(String) 
	 */
	public Set getConfigNames() {
	    return configNames;
	}

	/**
	 * Removes the configuration that is registered with the given key from this registry.
	 * @param key The key of the configuration which should be removed.
	 * @see NodeRealizerRegistry#register(String,Map)
	 */
	public void removeConfig( String key ) {
	    // Views already using this configuration keep it. Removing an unknown key does nothing.
	    configs.remove( key );
	}

	// lets the configuration's handler process the view, then updates its realizers and the view itself
	static void refreshView( GraphView view ) {
	    // The handler, if one is configured, sees the view before realizers are updated and the
	    // view is redrawn. A null handler is skipped.
	    RealizerHandler realizerHandler =  view.currentConfig.realizerHandler;	    
	    if( realizerHandler != null )  {	    
	            realizerHandler.apply( view ); 	        
	    }
	    view.updateRealizers();
	    view.updateView();
	}

	static void realizeWith( GraphView view, String configKey, Map configuration ) {
	    // This config is used only by this view and is never registered. The view is always
	    // refreshed, with no identity check.
	    view.currentConfig = createConfig( configKey, configuration );	    
	    refreshView( view );
	}

	/**
	 * Absent keys leave the matching field null. A value of the wrong type fails with
	 * ClassCastException. A null map fails on the first get.
	 */
	private static RealizerConfig createConfig( String configKey, Map configuration ) {
	    RealizerConfig config = new RealizerConfig( configKey );
		config.nodeRealizer =  (NodeRealizer) configuration.get( NodeRealizer.class );
		config.edgeRealizer =  (EdgeRealizer) configuration.get( EdgeRealizer.class );
		config.labelRealizer = (LabelRealizer) configuration.get( LabelRealizer.class );
		config.portRealizer = (PortRealizer) configuration.get( PortRealizer.class );
		config.bendRealizer = (BendRealizer) configuration.get( BendRealizer.class );
		config.nodeLabelModel = (NodeLabelModel) configuration.get( NodeLabelModel.class );
		config.styleRealizer = (StyleRealizer) configuration.get( StyleRealizer.class );
		config.selectionModel = (SelectionModel) configuration.get( SelectionModel.class );
		config.graphSettings = (GraphSettings) configuration.get( GraphSettings.class );
		config.arrowRealizer = (ArrowRealizer) configuration.get( ArrowRealizer.class );
		config.shapeRealizer = (ShapeRealizer) configuration.get( ShapeRealizer.class );
		config.shapeNode = (ShapeNodeRealizer) configuration.get( ShapeNodeRealizer.class );
		config.imageRealizer = (ImageRealizer) configuration.get( ImageRealizer.class );
		config.realizerHandler = (RealizerHandler) configuration.get( RealizerHandler.class );
		config.colorRealizer = (ColorRealizer) configuration.get( ColorRealizer.class );
		config.fontRealizer = (FontRealizer) configuration.get( FontRealizer.class );
		config.defaultRealizer = (DefaultRealizer) configuration.get( DefaultRealizer.class );
		return config;
	}	
}
