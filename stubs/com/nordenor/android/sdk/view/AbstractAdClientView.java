// Stand-in for the ad-client SDK's com.nordenor.android.sdk.view.AbstractAdClientView (not served on any registry reached here): an ad
// placement with its configuration and the listeners that hear how its ads fare.
package com.nordenor.android.sdk.view;

import android.content.Context;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractAdClientView {

    protected final Context context;
    private final HashMap<ParamsType, Object> configuration = new HashMap<>();
    private final List<ClientAdListener> listeners = new ArrayList<>();

    protected AbstractAdClientView(Context context) {
        this.context = context;
    }

    public void setConfiguration(HashMap<ParamsType, Object> parameters) {
        configuration.clear();
        configuration.putAll(parameters);
    }

    public void addClientAdListener(ClientAdListener listener) {
        listeners.add(listener);
    }

    /** The type named by the ADTYPE entry of the configuration, or null without one. */
    public AdType getAdType() {
        Object type = configuration.get(ParamsType.ADTYPE);
        return type == null ? null : AdType.valueOf(type.toString());
    }

    public ParamParser getParamParser() {
        return new ParamParser();
    }

    /** Tells every listener that no ad came (called by the network listeners). */
    public void notifyFailedToReceiveAd() {
        for (ClientAdListener listener : new ArrayList<>(listeners)) {
            listener.onFailedToReceiveAd(this);
        }
    }

    /** Reads the targeting entries of the configuration. */
    public class ParamParser {

        /** Ad categories to target; the configuration keys used here carry none. */
        public List<String> getCategories() {
            return new ArrayList<>();
        }
    }
}
