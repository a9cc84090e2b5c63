package cn.garrilix.lib.filters.detection;

/**
 * Outcome of a face detection that has run; null where none has run yet.
 */
public enum FaceDetectionStatus {
	FOUND, NOT_FOUND
}
