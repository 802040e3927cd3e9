/*
 * Clears the representative-window flag on the single spectral windows of each science spectral
 * spec that no representative science target uses. Specs used by a representative target keep
 * their flags as they are.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;

public class ContinuumAndLineRepresentativeSPWFlagExpert implements RepresentativeFlagExpertInterface {

    @Override
    public void setSPWRepresentativeFlag(@NonNull SchedBlock sb) {
        List<SpectralSpec> specsToAdd = new ArrayList<>();

        List<Target> allTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        // The filter is checked for each target just before its spec is added, so each spec is
        // collected only once, compared with equals. This matters because the remove below takes
        // out only one occurrence.
        allTargets.stream()
                .filter(target -> !specsToAdd.contains(target.getSpectralSpec()))
                .map(Target::getSpectralSpec) // only specs not collected yet
                .forEach(specsToAdd::add);
        allTargets.stream()
                .filter(Target::isRepresentativeTarget)
                .forEach(target -> specsToAdd.remove(target.getSpectralSpec()));

        // For every spec still listed, walks its basebands and then their single spectral windows,
        // setting each flag to false.
        specsToAdd.stream()
                .forEach(spec ->
                        Stream.of(spec.getBaseBand())
                                .flatMap(baseBand -> Stream.of(baseBand.getSingleSpectralWindow()))
                                .forEach(singleSpectralWindow -> singleSpectralWindow.setRepresentativeWindow(false))
                );
    }
}
