package com.request.base.api.json;

import java.io.Serializable;

/**
 * Base of the data beans. Serializable, so beans can travel in Intent extras.
 */
public class EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;
}
