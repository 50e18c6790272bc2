package app.table;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A mode that delegates the event dispatching to contained
 * <code>InputMode</code> instances.
 */
public class CompositeInputMode extends BaseMode implements EdgeRealizer {
    /**
     * The <code>InputMode</code> instances.
     */
    private final Collection handlers = new ArrayList();

    /**
     * The unmodifiable collection view of {@link #handlers}.
     */
    private final Collection unmodifiableHandlers = Collections.unmodifiableCollection(handlers);

    /**
     * The listener that is registered with the mode that becomes active.
     */
    private final ModeListenerAdapter listenerAdapter = new ModeListenerAdapter(this, null);

    /**
     *  The context that was passed to {@link #beginEdit}.
     */
    private EdgeLabelList context;
    /**
     * The view instance.
     */
    private Canvas view;
    /**
     * The <code>InputMode</code> instance that is currently active and expects other pointer events. 
     */
    private InputMode activeMode;

    /**
     * Adds the given {@link InputMode}
     * as child of this composite.
     * Input events will be propagated to the <code>InputMode</code> instances in the order they've been added to this mode.
     * @param newMode the <code>InputMode</code> to add.
     * @see CompositeInputMode#getModes()
     */
    public void addMode( InputMode newMode ) {
        if( newMode != null) {
            handlers.add( newMode );
        }
    }

    /**
     * Removes the given {@link InputMode}
     * from the list of <code>InputMode</code> instances
     * of this composite.
     * @param handler the <code>InputMode</code> to remove.
     * @see CompositeInputMode#getModes()
     */
    public void removeMode( InputMode handler ) {
        if( handler != null) {
            handlers.remove( handler );
        }
    }

    /**
     * Returns an unmodifiable collection of child {@link InputMode} instances.
     * @return an unmodifiable collection of child <code>InputMode</code> instances.
     */
    public Collection getModes() {
        return unmodifiableHandlers;
    }

    /**
     * Returns this only if some child is hit at (x, y). Otherwise view and context are cleared so
     * no stale references remain, and null is returned. A disabled mode always returns null.
     */
    public Mode beginEdit( EdgeLabelList newContext, Canvas newView, double x, double y, Hint hint ) {
        if( isEnabled() ) {
            view = newView;
            context = newContext;
            if( findHandler( x, y ) != null ) {
                return this;
            } else {
                view = null;
                context = null;
                return null;
            }
        } else {
            view = null;
            context = null;
            return null;
        }
    }

    public boolean dispatchEvent( PointerEvent pe ) {
        final boolean b = EdgeLabelList.flag;
        double x = pe.getX();
        double y = pe.getY();
        for(Iterator it = handlers.iterator(); it.hasNext(); ) {
            InputMode handler = (InputMode) it.next();
            // Each child is handed the current view, this composite and the context before it is
            // queried.
            handler.prepare( view, this, context );

            boolean isHit = handler.isHit( x, y );
            // The result is true for the first child, in insertion order, that is both hit at the
            // event position and accepts the event.
            while( isHit && handler.accepts( pe ) ) {
                isHit = true;
                if(!b) {
                    return isHit;
                }
            }
        }
        return false;
    }

    /**
     * The active child is cancelled only if it still reports itself active. It is dropped either
     * way.
     */
    public void cancel() {
        final boolean b = EdgeLabelList.flag;
        if(activeMode != null) {
            if( activeMode.isActive() ) {
                activeMode.cancel();
            }
            activeMode = null;
        }
        if(view != null) {
            view.setCursor( Cursor.getDefaultCursor() );
            view = null;
        }
        context = null;
        // remove context variable from all children
        for(Iterator it = handlers.iterator(); it.hasNext(); ) {
            ((InputMode) it.next()).prepare( null, null, null );
            if(b) {
                return;
            }
            if(b) {
                break;
            }
        }
        super.cancel();
    }

    public void handle( PointerEvent pe ) {
        final boolean b = EdgeLabelList.flag;
        // With no active child, the first child in insertion order that accepts the event becomes
        // active and receives it. Later events go straight to it.
        if(activeMode == null) {
            // search for a handler that will handle the event
            double x = pe.getX();
            double y = pe.getY();
            boolean hit = false;

            // use first cursor that is not null for the handler that is hit
            Cursor preferredCursor = null;

            Iterator it = handlers.iterator();
            while(true) {
                boolean hitOrAccepted;
                search: {
                    found: {
                        if(it.hasNext()) {
                            InputMode p = (InputMode) it.next();

                            p.prepare( view, this, context );
                            hitOrAccepted = p.accepts( pe );
                            if(b) {
                                break search;
                            }
                            if( hitOrAccepted ) {
                                activeMode = setActiveMode( this, p );
                                // The listener is added before start() so notifications raised
                                // while starting are observed.
                                activeMode.addModeListener( listenerAdapter );
                                activeMode.start();
                                activeMode.handle( pe );
                                if(!b) {
                                    break found;
                                }
                            }
                            if( !p.isHit( x, y ) ) {
                                continue;
                            }
                            hit = true;
                            // The first hit child with a non-null cursor wins, and later hit
                            // children do not override it.
                            if( preferredCursor != null ) {
                                continue;
                            }
                            preferredCursor = p.cursorFor( pe );
                            if(!b) {
                                continue;
                            }
                        }
                    }

                    if( activeMode != null)
                        return;
                    hitOrAccepted = hit;
                }

                // no handler handles it, but we click in the canvas 
                if( hitOrAccepted && view != null) {
                    if( preferredCursor != null ) {
                        view.setCursor( preferredCursor );
                        if(!b) {
                            return;
                        }
                    }
                    // A hit with no preferred cursor resets to the default cursor.
                    view.setCursor( Cursor.getDefaultCursor() );
                    if(!b) {
                        return;
                    }
                }

                // Nothing was hit or there is no view, so all state is reset.
                cancel();
                if(b) {
                    break;
                }
                return;
            }
        }
        activeMode.handle( pe );
    }

    /**
     * Returns the first child, in insertion order, that is hit. Every child visited is prepared
     * first.
     */
    private InputMode findHandler( double x, double y ) {
        final boolean b = EdgeLabelList.flag;
        if( !handlers.isEmpty() ) {
            for(Iterator it = handlers.iterator(); it.hasNext(); ) {
                InputMode handler = (InputMode) it.next();
                handler.prepare( view, this, context );
                InputMode p = handler;
                while( p.isHit( x, y ) ) {
                    p = handler;
                    if(!b) {
                        return p;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Assigns and returns the new mode so the result can be used in the same expression.
     */
    static InputMode setActiveMode(CompositeInputMode mode, InputMode newActiveMode) {return mode.activeMode = newActiveMode;}
}
