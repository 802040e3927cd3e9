/*
 * Implements ProjectRepository over HTTP against one base address. retrieve GETs a project file
 * and passes the stream to ImpexFactory, which wraps it and makes it the active project; store
 * first swaps the ids that need repository ids for ids fetched in one POST, stamps the proposal's
 * received date on submit, serialises the project once into memory and PUTs those bytes to
 * projects/, and for a submit also to submitted/. Every request goes through send, and any status
 * other than 200 becomes an IOException carrying the server's reply.
 */
package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's client of the project repository server: project files are read with GET and
 * written with PUT at projects/ID (submitted versions at submitted/ID), and new repository ids
 * come from POST uids?count=N. The server address is the system property ot.repository.url.
 */
public class ProjectRepositoryHttp implements ProjectRepository {

	public static final String ADDRESS_PROPERTY = "ot.repository.url";
	public static final String DEFAULT_ADDRESS = "http://localhost:8642/";

	private final URI base;
	/**
	 * Only connecting is limited here; send adds a two-minute limit to each whole request.
	 */
	private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/** A client of the server at the address set by ADDRESS_PROPERTY (or DEFAULT_ADDRESS). */
	public ProjectRepositoryHttp() {
		this(URI.create(System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS)));
	}

	public ProjectRepositoryHttp(URI base) {
		this.base = base.toString().endsWith("/") ? base : URI.create(base + "/");
	}

	@Override
	public ObsProject retrieve(String entityId, RetrieveVariant variant) throws IOException {
		HttpResponse<InputStream> r = send(HttpRequest.newBuilder(location(entityId, variant == RetrieveVariant.SUBMITTED)).GET(),
				HttpResponse.BodyHandlers.ofInputStream());
		try (InputStream in = r.body()) {
			// A 404 is reported before check so the message names the variant and the id; the body
			// stream is closed by the try either way.
			if (r.statusCode() == 404) {
				throw new IOException("The repository at " + base + " holds no " + variant.name().toLowerCase() + " project " + entityId);
			}
			check(r.statusCode(), in);
			return ImpexFactory.getInstance().importObsProject(in);
		}
	}

	@Override
	public ObsProject store(ObsProject project, StoreVariant variant, boolean asNew) throws IOException {
		ImpexFactory impex = ImpexFactory.getInstance();
		// With asNew every id is renewed, otherwise only on-the-fly ids; getEntityIds yields each
		// id once, so one POST fetches exactly one new id per entry.
		List<String> toRenew = impex.getEntityIds(project).stream()
				.filter(id -> asNew || EntityIdFactoryImpl.isOnTheFlyId(id)).toList();
		if (!toRenew.isEmpty()) {
			List<String> ids = newIds(toRenew.size());
			Map<String, String> newIds = new HashMap<>();
			// Old and new ids are paired by position: the i-th id to renew gets the i-th id the
			// server returned.
			for (int i = 0; i < toRenew.size(); i++) {
				newIds.put(toRenew.get(i), ids.get(i));
			}
			impex.replaceEntityIds(project, newIds);
		}
		ObsProposal proposal = ImpexFactory.proposalOf(project);
		// The date is set before export so both stored copies carry it; a project without a
		// proposal gets no date.
		if (variant == StoreVariant.SUBMIT && proposal != null) {
			proposal.setDateReceived(new Date());
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		impex.exportObsProject(project, file);
		// The working copy is written first; if that PUT fails, check throws and no submitted copy
		// is written.
		put(location(project.getEntityID(), false), file.toByteArray());
		if (variant == StoreVariant.SUBMIT) {
			put(location(project.getEntityID(), true), file.toByteArray());
		}
		Log.logger(ProjectRepositoryHttp.class).info("Stored project " + project.getEntityID() + " (" + variant + ") at " + base);
		// The same object is returned, its ids possibly replaced in place.
		return project;
	}

	/** n new repository ids. */
	private List<String> newIds(int n) throws IOException {
		HttpResponse<String> r = send(HttpRequest.newBuilder(base.resolve("uids?count=" + n)).POST(HttpRequest.BodyPublishers.noBody()),
				HttpResponse.BodyHandlers.ofString());
		if (r.statusCode() != 200) {
			throw new IOException("The repository at " + base + " gave no ids: " + r.statusCode() + " " + r.body());
		}
		// One id per non-blank line; asking for 3 and getting 2 lines throws.
		List<String> ids = r.body().lines().filter(l -> !l.isBlank()).toList();
		if (ids.size() != n) {
			throw new IOException("The repository at " + base + " gave " + ids.size() + " ids instead of " + n);
		}
		return ids;
	}

	private void put(URI uri, byte[] content) throws IOException {
		HttpResponse<InputStream> r = send(HttpRequest.newBuilder(uri).header("Content-Type", "application/xml")
				.PUT(HttpRequest.BodyPublishers.ofByteArray(content)), HttpResponse.BodyHandlers.ofInputStream());
		try (InputStream in = r.body()) {
			check(r.statusCode(), in);
		}
	}

	private URI location(String entityId, boolean submitted) {
		// Encoding keeps characters such as '/' or ':' in the id inside a single path segment.
		return base.resolve((submitted ? "submitted/" : "projects/") + URLEncoder.encode(entityId, StandardCharsets.UTF_8));
	}

	private <T> HttpResponse<T> send(HttpRequest.Builder request, HttpResponse.BodyHandler<T> handler) throws IOException {
		try {
			return client.send(request.timeout(Duration.ofMinutes(2)).build(), handler);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while talking to the repository at " + base);
		}
	}

	private void check(int status, InputStream body) throws IOException {
		// Only 200 counts as success, so a 201 or 204 also throws; the reply body is read as UTF-8
		// into the message.
		if (status != 200) {
			throw new IOException("The repository at " + base + " answered " + status + ": "
					+ new String(body.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
