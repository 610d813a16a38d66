/*
 * Converts a request either directly through its source or through an opened pipe. With
 * shortCircuit set, it calls source.convertTo(target) and rejects requests that carry transforms.
 * Otherwise the opened pipe must be a ConvertibleSource.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class TransformConverter implements Converter {
    public boolean shortCircuit;

    static {
        new AtomicInteger();
    }

    @Override
    public final Object convert(ConversionRequest request) throws IOException {
        if (shortCircuit) {
            if (!request.transforms.isEmpty()) {
                throw new ConversionException("Short circuit would skip transforms.");
            }
            return request.source.convertTo(request.target);
        }
        // try-with-resources closes the pipe even when the type check throws.
        try (Closeable closeable = ConversionPipes.open(request)) {
            if (!(closeable instanceof ConvertibleSource)) {
                throw new IOException("Not convertible and fallback to pipe is disabled.");
            }
            return ((ConvertibleSource) closeable).toResult();
        }
    }
}
