package se.nornevan.software.trafficbuilder.model.entity;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.Road;

/**
 * Reusable metadata objects.
 */
public class TemplateCache {

	/**
	 * Created lazily on first use without synchronisation.
	 */
	private static TemplateCache instance;

	private final Map<Scene, Element> effectCache = new HashMap<>();
	private final Map<RoadType, Road> segmentCache = new HashMap<>();

	private TemplateCache() {
	}

	public static TemplateCache getInstance() {
		if (instance == null) {
			instance = new TemplateCache();
		}
		return instance;
	}

	/** Dispose of singleton instance. */
	public void reset() {
		effectCache.clear();
		segmentCache.clear();
		// Callers still holding the old instance keep an emptied cache. The next getInstance
		// builds a new one.
		instance = null;
	}

	/**
	 * Get effect element template.
	 *
	 * @param scene Effect type
	 *
	 * @return Template
	 */
	public Element getTemplateEffect(final Scene scene) {
		Element effect = effectCache.get(scene);
		// Each template is built once per key and the same object is returned afterwards. A
		// factory that returns null is called again on every request.
		if (effect == null) {
			effect = scene.createTemplateEffect();
			effectCache.put(scene, effect);
		}
		return effect;
	}

	/**
	 * Return road segment template.
	 *
	 * @param type Road type
	 *
	 * @return Template segment
	 */
	public Road getSegment(final RoadType type) {
		Road template = segmentCache.get(type);
		if (template == null) {
			template = type.createSegment();
			segmentCache.put(type, template);
		}
		return template;
	}
}
